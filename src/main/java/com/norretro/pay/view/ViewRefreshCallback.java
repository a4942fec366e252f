/*
 * Reloads the campaign view's channels through loadChannels whenever the rate is reported
 * refreshed.
 */
package com.norretro.pay.view;

import com.norretro.pay.RateCallback;

class ViewRefreshCallback implements RateCallback {
    final OtherPaySelectCampaignView view;

    ViewRefreshCallback(OtherPaySelectCampaignView view) {
        this.view = view;
    }

    @Override
    public void onRateRefreshed() {
        this.view.loadChannels();
    }
}
