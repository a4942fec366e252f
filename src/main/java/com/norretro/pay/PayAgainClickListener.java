/*
 * Click handler for the pay-again button: it runs the dialog's onPaid action if one was given,
 * then cancels the dialog, which clears its current reference.
 */
package com.norretro.pay;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class PayAgainClickListener extends TrackedClickListener {

	final CoinCommitDialog dialog;
	
	PayAgainClickListener (CoinCommitDialog _dialog) {
		dialog = _dialog;
	}
	
	@Override
	public void onTrackedClick(View v) {
		if (dialog.onPaid != null) {
			dialog.onPaid.run();
		}
		dialog.cancel();
	}

}
