/*
 * Finishes the fade-out by reading the manager's shared floatIcon and iconShown fields when the
 * animation ends. It holds nothing but the manager reference.
 */
package com.norretro.floatmenu;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the shake fade-out: the faded icon is hidden (GONE) until the next shake fades it in.
 */
class IconFadeOutListener implements Animation.AnimationListener {

	final FloatMenuManager menu;

	IconFadeOutListener(FloatMenuManager menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// If iconShown was set back to true before the end, the icon stays visible.
		if (menu.floatIcon != null && !menu.iconShown) {
			menu.floatIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
