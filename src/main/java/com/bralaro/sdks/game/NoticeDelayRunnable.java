/*
 * Runnable that, when run, schedules the notice display task one second later on the calling
 * thread's looper.
 */
package com.bralaro.sdks.game;

import android.os.Handler;

class NoticeDelayRunnable implements Runnable{
    final BralaRoSDK sdk;

    NoticeDelayRunnable(BralaRoSDK sdk) {
        this.sdk = sdk;
    }

    public void run() {
        // 延时1秒显示公告
        new Handler().postDelayed(new NoticeDisplayTask(this), 1000);
    }
}
