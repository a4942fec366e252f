/*
 * Calls PopupMessageManager.showPopup with "1" and 3 for the SDK's current activity. Any exception
 * is printed and dropped, so it never reaches whatever runs this.
 */
package com.bralaro.util;

import com.bralaro.sdks.game.BralaRoSDK;

class AutoPopupRunnable implements Runnable {
    final PopupMessageManager owner;

    AutoPopupRunnable(PopupMessageManager popupMessageManager) {
        this.owner = popupMessageManager;
    }

    @Override
    public void run() {
        try {
            PopupMessageManager.showPopup(BralaRoSDK.getInstance().getActivity(), "1", 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
