package com.bralaro.util;

import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.BralaRoSDK;

import java.util.Timer;
import java.util.TimerTask;

class FloatMenuTask extends TimerTask {
    private final Timer timer;
    private final int onlineTime;

    FloatMenuTask(Timer timer, int onlineTime) {
        this.timer = timer;
        this.onlineTime = onlineTime;
    }

    @Override
    public void run() {
        if (PopupMessageManager.currentUser == null) {
            PopupMessageManager.currentUser = MobUserManager.getInstance().getCurrentUser();
        }
        BralaRoSDK.getInstance().getActivity()
                .runOnUiThread(new FloatMenuRunnable(this, onlineTime));
        timer.cancel();
    }
}
