/*
 * Shows the float menu's scroll ad on the UI thread, using the current user's type and the online
 * time passed from the task.
 */
package com.bralaro.util;

import com.norretro.floatmenu.FloatMenuManager;
import com.bralaro.sdks.game.BralaRoSDK;

class ShowScrollAdRunnable implements Runnable {
    final ScrollAdTask task;
    private final int onlineTime;

    ShowScrollAdRunnable(ScrollAdTask task, int onlineTime) {
        this.task = task;
        this.onlineTime = onlineTime;
    }

    @Override
    public void run() {
        // Reads the user that ScrollAdTask filled in just before posting this runnable.
        FloatMenuManager.getInstance(BralaRoSDK.getInstance().getActivity())
                .showScrollAd(PopupMessageManager.currentUser.getType(), onlineTime);
    }
}
