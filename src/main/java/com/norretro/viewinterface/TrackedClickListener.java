/*
 * Base click listener that logs each click with the subclass name and view id, then runs the
 * subclass's handler.
 */
package com.norretro.viewinterface;

import android.view.View;

import com.bralaro.util.LogUtil;

/**
 * Click listener of the SDK views: logs the clicked view, then hands it to onTrackedClick.
 */
public abstract class TrackedClickListener implements View.OnClickListener {

	public TrackedClickListener() {
	}

	@Override
	public final void onClick(View v) {
		// A null view is logged with id 0. onClick is final, so no subclass can skip this log.
		LogUtil.verbose("click " + getClass().getSimpleName() + " view " + (v == null ? 0 : v.getId()));
		onTrackedClick(v);
	}

	public abstract void onTrackedClick(View v);
}
