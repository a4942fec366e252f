/*
 * Acts on the result dialog's recommendation: -1 opens the product pay dialog, a positive value
 * opens that campaign id, and 0 or other negatives open nothing; the result dialog is cancelled
 * either way.
 */
package com.norretro.pay;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class RecommendClickListener extends TrackedClickListener {
	final PayResultDialog result;
	
	RecommendClickListener(PayResultDialog result) {
		super();
		this.result = result;
	}

	@Override
	public void onTrackedClick(View v) {
		if (result.info.recommendChannel == -1) {
			PayLauncher.showProductPay();
		} else if (result.info.recommendChannel > 0) {
			PayLauncher.showCampaign(result.info.recommendChannel);
		}
		result.cancel();
	}
}
