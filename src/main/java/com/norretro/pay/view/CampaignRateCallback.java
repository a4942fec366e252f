/*
 * RateCallback bound to one OtherPayRecommendCampaignView. The redraw test reads the owner's
 * paymentParam at callback time, so a param set after registration still counts.
 */
package com.norretro.pay.view;

import com.norretro.pay.RateCallback;

/**
 * Redraws the owner's coin rate panel once the exchange rate is refreshed.
 */
class CampaignRateCallback implements RateCallback {
	final OtherPayRecommendCampaignView owner;

	CampaignRateCallback(OtherPayRecommendCampaignView owner) {
		this.owner = owner;
	}

	@Override
	public void onRateRefreshed() {
		// Only a page that shows the rate panel (top-up or no param) redraws it.
		if (owner.paymentParam == null || owner.paymentParam.isCoinsCharge())
			owner.showCoinsRateView();
	}
}
