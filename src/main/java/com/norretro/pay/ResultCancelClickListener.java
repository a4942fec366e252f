/*
 * Tracked click that closes the PayResultDialog it was built with, going through that dialog's own
 * cancel().
 */
package com.norretro.pay;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class ResultCancelClickListener extends TrackedClickListener {
	final PayResultDialog result;
	
	ResultCancelClickListener(PayResultDialog result) {
		super();
		this.result = result;
	}

	@Override
	public void onTrackedClick(View v) {
		// Uses cancel() rather than dismiss() so the no-again flag is saved and current is
		// cleared.
		result.cancel();
	}
}
