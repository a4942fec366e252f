/*
 * Tracked click on the recommend campaign view. It reports a broadcast event through the view's
 * context and then starts payment on the same view, so the event always comes before the payment
 * flow.
 */
package com.norretro.pay.view;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;

class CampaignGetCoinsListener extends TrackedClickListener {
    final OtherPayRecommendCampaignView view;

    CampaignGetCoinsListener(OtherPayRecommendCampaignView otherPayRecommendCampaignView) {
        this.view = otherPayRecommendCampaignView;
    }

    @Override
    public void onTrackedClick(View view) {
        // Broadcasts 13101 before startPayment(true). The shortage path in CampaignBuyRunnable
        // calls startPayment(false).
        PushService.broadcastData(this.view.getContext(), 13101, null);
        this.view.startPayment(true);
    }
}
