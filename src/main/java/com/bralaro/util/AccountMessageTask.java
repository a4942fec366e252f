/*
 * Timer task that PopupMessageHandler schedules after an online-time delay; when it fires, it
 * posts AccountMessageRunnable to the UI thread, then cancels its own Timer.
 */
package com.bralaro.util;

import com.bralaro.sdks.game.BralaRoSDK;

import java.util.Timer;
import java.util.TimerTask;

class AccountMessageTask extends TimerTask {
    final PopupMessageHandler owner;
    private final Timer timer;

    AccountMessageTask(PopupMessageHandler handler, Timer timer) {
        this.owner = handler;
        this.timer = timer;
    }

    @Override
    public void run() {
        BralaRoSDK.getInstance().getActivity()
                .runOnUiThread(new AccountMessageRunnable(this));
        // Cancelling from inside the task still lets this run finish, and the runnable already
        // posted still runs; the cancel stops the Timer's background thread.
        timer.cancel();
    }
}
