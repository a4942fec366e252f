/*
 * Dismisses the pay-type chooser when its close button is clicked; PayTypeSelectDialog.dismiss
 * also drops the held payment parameters.
 */
package com.norretro.pay;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class DismissClickListener extends TrackedClickListener {
	final PayTypeSelectDialog payDialog;
	
	DismissClickListener(PayTypeSelectDialog payDialog) {
		super();
		this.payDialog = payDialog;
	}

	@Override
	public void onTrackedClick(View v) {
		payDialog.dismiss();
	}
}
