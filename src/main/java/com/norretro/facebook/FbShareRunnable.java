/*
 * Run through FacebookDialog.runWithLogin by the share button listener.
 */
package com.norretro.facebook;

import com.bralaro.sdks.facebook.FacebookManager;

/**
 * Opens the share window with the share page's data; the page hears how the share ended.
 */
class FbShareRunnable implements Runnable {

    final FbShareButtonClickListener listener;

    FbShareRunnable(FbShareButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // facebookData is read when the runnable runs, not when the button was tapped; the
        // listener starts this flow only while it is non-null.
        FacebookData data = listener.shareView.facebookData;
        FacebookManager.getInstance().openShareWindow(listener.shareView.getContext(), data.link, data.title,
                data.description, data.picture, listener.shareView);
    }
}
