/*
 * Click handler that cancels its CoinCommitDialog, which also clears the static current reference
 * so another dialog can be shown.
 */
package com.norretro.pay;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class CancelClickListener extends TrackedClickListener {

	final CoinCommitDialog dialog;
	
	CancelClickListener (CoinCommitDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public void onTrackedClick(View v) {
		dialog.cancel();
	}
	
}
