/*
 * Runs InstallReceiver.sendInstallTracking for the saved context once the runnable is run, for
 * example after a delay on a handler.
 */
package com.bralaro.receiver;

import android.content.Context;

/**
 * Sends the install tracking when the delay set by InstallReceiver.installWithDelay is over.
 */
class DelayedInstallTask implements Runnable {

    private final Context context;

    DelayedInstallTask(Context context) {
        this.context = context;
    }

    public void run() {
        InstallReceiver.sendInstallTracking(context);
    }
}
