/*
 * Runnable that only asks its campaign view to refresh its coin count when run; it holds no other
 * state.
 */
package com.norretro.pay.view;

class CampaignRefreshRunnable implements Runnable {
    final OtherPayRecommendCampaignView view;

    CampaignRefreshRunnable(OtherPayRecommendCampaignView otherPayRecommendCampaignView) {
        this.view = otherPayRecommendCampaignView;
    }

    @Override
    public void run() {
        this.view.refreshCoinsCount();
    }
}
