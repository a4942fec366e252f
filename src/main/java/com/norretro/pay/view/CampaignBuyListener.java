/*
 * Handles the campaign buy click: broadcasts 13102, then opens CoinCommitDialog with the product's
 * coin count, the view title and a CampaignBuyRunnable carrying that same count.
 */
package com.norretro.pay.view;

import android.view.View;

import com.norretro.pay.CoinCommitDialog;
import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;

class CampaignBuyListener extends TrackedClickListener {
    final OtherPayRecommendCampaignView view;

    CampaignBuyListener(OtherPayRecommendCampaignView otherPayRecommendCampaignView) {
        this.view = otherPayRecommendCampaignView;
    }

    @Override
    public void onTrackedClick(View view) {
        PushService.broadcastData(this.view.getContext(), 13102, null);
        // product must be set beforehand, and a non-numeric coinsQuantity makes Integer.valueOf
        // throw.
        int coinsCount = Integer.valueOf(this.view.product.coinsQuantity).intValue();
        CoinCommitDialog.show(coinsCount, this.view.getViewTitle().toString(), new CampaignBuyRunnable(this, coinsCount));
    }
}
