/*
 * Runnable that shows a short toast with a fixed text in the owner's activity.
 */
package com.bralaro.sdks.game.fragment;

import android.widget.Toast;

class ToastMessageRunnable implements Runnable {
    final PageFragment owner;

    private final String message;

    ToastMessageRunnable(PageFragment owner,String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Any exception from building or showing the toast is swallowed, so it never reaches the
        // thread running this.
        try {
            Toast.makeText(owner.getActivity(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
}
