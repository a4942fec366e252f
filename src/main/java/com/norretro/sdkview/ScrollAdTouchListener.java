/*
 * Forwards every touch on the scrolling ad to ShowScrollAdView.handleTouch, whose return value
 * decides whether the touch is consumed.
 */
package com.norretro.sdkview;

import android.view.MotionEvent;
import android.view.View;

class ScrollAdTouchListener implements View.OnTouchListener {

	private final ShowScrollAdView view;

	ScrollAdTouchListener(ShowScrollAdView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return this.view.handleTouch(event);
	}
}
