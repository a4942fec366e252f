/*
 * Reacts to the fade-in by reading the shared floatIcon and iconShown fields of the
 * FloatMenuManager it is given. It keeps no state of its own, so the manager's fields at callback
 * time decide the outcome.
 */
package com.norretro.floatmenu;

import android.view.View;
import android.view.animation.Animation;

/**
 * The shake fade-in: the icon shows as the animation starts; when it ends touch is back on and
 * the idle timer runs again.
 */
class IconFadeInListener implements Animation.AnimationListener {

	final FloatMenuManager menu;

	IconFadeInListener(FloatMenuManager menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (menu.floatIcon != null) {
			menu.floatIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// If iconShown has turned false by the time the fade-in ends, the icon is neither made
		// touchable nor given its idle animation.
		if (menu.floatIcon != null && menu.iconShown) {
			menu.floatIcon.setVisibility(View.VISIBLE);
			menu.floatIcon.setTouchable(true);
			menu.floatIcon.startIdleAnimation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
