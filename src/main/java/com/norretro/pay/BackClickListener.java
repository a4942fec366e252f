/*
 * Routes a back-button click to PayDialog.onBackPressed, so the button follows the same page-stack
 * rules as the back key.
 */
package com.norretro.pay;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class BackClickListener extends TrackedClickListener {
	final PayDialog dialog;
	
	BackClickListener(PayDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onTrackedClick(View view) {
		
		dialog.onBackPressed();
	}
}
