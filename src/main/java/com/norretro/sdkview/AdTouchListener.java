/*
 * Pauses ad auto-paging while a finger is down or moving and resumes it on release or any other
 * action; returning false leaves the touch to the pager itself.
 */
package com.norretro.sdkview;

import android.view.MotionEvent;
import android.view.View;

class AdTouchListener implements View.OnTouchListener {

	private final ShowAdView view;

	AdTouchListener(ShowAdView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			this.view.autoPaging = false;
			break;
		case MotionEvent.ACTION_UP:
			this.view.autoPaging = true;
			break;
		default:
			this.view.autoPaging = true;
		}
		return false;
	}
}
