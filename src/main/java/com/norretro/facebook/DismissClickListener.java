package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

/**
 * Click handler that dismisses the given Facebook dialog on every tracked click.
 */
class DismissClickListener extends TrackedClickListener {

 	final FacebookDialog dialog;
	DismissClickListener(FacebookDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onTrackedClick(View v) {
		dialog.dismiss();
	}

}
