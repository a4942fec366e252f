/*
 * Adds a view to a group so it fills the group in both dimensions, then starts the view's show
 * animation; PayDialogManager.addViewWithAnimation posts it.
 */
package com.norretro.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout.LayoutParams;

class AddViewRunnable implements Runnable {

	private final ViewGroup group;
	private final View view;
	
	AddViewRunnable (ViewGroup _group, View _view) {
		group = _group;
		view = _view;
	}

	@Override
	public void run() {
		group.addView(view, new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		PayDialogManager.startEnterAnimation (view, null);
	}
}
