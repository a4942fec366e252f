/*
 * Finishes the progress fade in the payment dialog. It reaches the dialog through the
 * HideProgressRunnable it is given and reads runnable.dialog.progressView when the fade ends.
 */
package com.norretro.pay;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the dialog's progress overlay once its fade-out (HideProgressRunnable) has ended.
 */
class ProgressFadeOutListener implements Animation.AnimationListener {

	final HideProgressRunnable runnable;

	ProgressFadeOutListener(HideProgressRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the overlay also stops taking layout space.
		runnable.dialog.progressView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
