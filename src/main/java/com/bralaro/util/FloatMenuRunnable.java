package com.bralaro.util;

import com.norretro.floatmenu.FloatMenuManager;
import com.bralaro.sdks.game.BralaRoSDK;

class FloatMenuRunnable implements Runnable {
    final FloatMenuTask task;
    private final int type;

    FloatMenuRunnable(FloatMenuTask task, int type) {
        this.task = task;
        this.type = type;
    }

    @Override
    public void run() {
        FloatMenuManager.getInstance(BralaRoSDK.getInstance().getActivity())
                .showScrollAd(PopupMessageManager.currentUser.getType(), type);
    }
}
