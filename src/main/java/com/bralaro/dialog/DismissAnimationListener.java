/*
 * Connects the end of FullDialog's close animation to FullDialog.dismissNow, holding the dialog
 * only for that call; the start and repeat callbacks do nothing.
 */
package com.bralaro.dialog;

import android.view.animation.Animation;

/**
 * Ends FullDialog's fade-out: once the animation has run, the dialog is closed for real.
 */
class DismissAnimationListener implements Animation.AnimationListener {
    private final FullDialog dialog;

    DismissAnimationListener(FullDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.dismissNow();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
