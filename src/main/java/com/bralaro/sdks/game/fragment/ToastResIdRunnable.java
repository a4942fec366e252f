/*
 * Runnable that shows a short toast for a string resource id in the owner's activity.
 */
package com.bralaro.sdks.game.fragment;

import android.widget.Toast;

class ToastResIdRunnable implements Runnable {
    final PageFragment owner;

    private final int messageResId;

    ToastResIdRunnable(PageFragment owner, int messageResId) {
        this.owner = owner;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        // Any exception from building or showing the toast is swallowed, so it never reaches the
        // thread running this.
        try {
            Toast.makeText(owner.getActivity(), messageResId, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
}
