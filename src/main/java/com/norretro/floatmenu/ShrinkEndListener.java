/*
 * Last listener of a bubble's pop-in chain. It needs only the view, because it starts nothing
 * further.
 */
package com.norretro.floatmenu;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a bubble's pop-in: the finished settle animation is dropped so the view stands at its laid
 * out size.
 */
class ShrinkEndListener implements Animation.AnimationListener {

	final View view;

	ShrinkEndListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing removes any transform the ended animation still applies when the view is drawn.
		view.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
