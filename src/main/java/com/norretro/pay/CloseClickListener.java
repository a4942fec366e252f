/*
 * Refreshes the current coin funds through CoinManager, then cancels the pay dialog when its close
 * button is clicked.
 */
package com.norretro.pay;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class CloseClickListener extends TrackedClickListener {
	final PayDialog dialog;
	
	CloseClickListener(PayDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onTrackedClick(View view) {
		CoinManager.INSTANCE.refreshCurrentFunds();
		dialog.cancel();
	}
}
