/*
 * Tracked click on a PayResultDialog that sends the player back to product payment and then closes
 * the result dialog.
 */
package com.norretro.pay;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class ResultPayAgainClickListener extends TrackedClickListener {
	final PayResultDialog result;
	
	ResultPayAgainClickListener(PayResultDialog result) {
		super();
		this.result = result;
	}

	@Override
	public void onTrackedClick(View v) {
		// The product page opens first. Then this dialog is cancelled, which saves the no-again
		// flag.
		PayLauncher.showProductPay();
		result.cancel();
	}
}
