package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

/**
 * Click handler that dismisses the given invite dialog on every tracked click.
 */
class DismissClickListener extends TrackedClickListener {

 	final FacebookInviteDialog dialog;
	DismissClickListener(FacebookInviteDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onTrackedClick(View v) {
		dialog.dismiss();
	}

}
