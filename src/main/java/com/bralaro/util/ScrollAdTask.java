/*
 * One-shot timer task. It fills PopupMessageManager.currentUser if that is still empty and hands
 * the scroll-ad display to the activity's UI thread. It then cancels its own Timer so that nothing
 * more runs on it.
 */
package com.bralaro.util;

import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.BralaRoSDK;

import java.util.Timer;
import java.util.TimerTask;

class ScrollAdTask extends TimerTask {
    private final Timer timer;
    private final int onlineTime;

    ScrollAdTask(Timer timer, int onlineTime) {
        this.timer = timer;
        this.onlineTime = onlineTime;
    }

    @Override
    public void run() {
        if (PopupMessageManager.currentUser == null) {
            PopupMessageManager.currentUser = MobUserManager.getInstance().getCurrentUser();
        }
        BralaRoSDK.getInstance().getActivity()
                .runOnUiThread(new ShowScrollAdRunnable(this, onlineTime));
        // Cancelling from inside run lets this run finish, and the timer then stops.
        timer.cancel();
    }
}
