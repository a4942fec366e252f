/*
 * NormalLoginView posts this with a delay after a login reply. It stores the view, but the
 * dismissal itself goes through DialogManager.
 */
package com.norretro.sdkview;

import com.bralaro.dialog.DialogManager;

/**
 * When run, closes the dialog DialogManager currently tracks.
 */
class NormalLoginDismissRunnable implements Runnable {
    final NormalLoginView loginView;

    NormalLoginDismissRunnable(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void run() {
        DialogManager.dismissCurrent();
    }
}
