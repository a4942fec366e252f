/*
 * Stores its layout when it is built, so every tap calls retry() on that same layout, whichever
 * child view was clicked.
 */
package com.norretro.pay.view;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

/**
 * Tracked click that calls retry() on the layout it was built with.
 */
class RetryClickListener extends TrackedClickListener {
	final BasePayRelativeLayout layout;

	RetryClickListener(BasePayRelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onTrackedClick(View view) {
		layout.retry();
	}
}
