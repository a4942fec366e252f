/*
 * Attached to the first scale of a bubble's pop-in. It holds the view and the follow-up animation,
 * so the two phases play back to back without a separate timer.
 */
package com.norretro.floatmenu;

import android.view.View;
import android.view.animation.Animation;

/**
 * Chains a bubble's pop-in: when the first scale ends, the next one (the settle back to full size)
 * starts on the same view.
 */
class ScaleStartListener implements Animation.AnimationListener {

	final View view;
	private final Animation next;

	ScaleStartListener(View view, Animation next) {
		this.view = view;
		this.next = next;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// startAnimation replaces the ended animation on the view, and whatever listener is set on
		// next takes over.
		view.startAnimation(next);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
