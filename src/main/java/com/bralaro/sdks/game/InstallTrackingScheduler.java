/*
 * A Runnable that BralaRoSDK.start posts to the main looper. It gives the SDK a new Handler and
 * starts delayed install tracking through InstallReceiver with it. Because it runs on the main
 * thread, the new Handler is bound to the main looper.
 */
package com.bralaro.sdks.game;

import android.app.Activity;
import android.os.Handler;

import com.bralaro.receiver.InstallReceiver;

class InstallTrackingScheduler implements Runnable{
    private final Activity activity;
    final BralaRoSDK sdk;

    InstallTrackingScheduler(BralaRoSDK sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    public void run() {
        // Replaces any earlier handler on sdk. A Handler built here needs a Looper on the calling
        // thread.
        sdk.handler = new Handler();
        // 1000*10 ms gives a ten second delay.
        InstallReceiver.installWithDelay(activity,sdk.handler,1000*10);
    }
}
