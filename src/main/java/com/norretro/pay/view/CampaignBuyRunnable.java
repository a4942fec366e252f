package com.norretro.pay.view;

import android.graphics.Color;

import com.ixrodex.sdk.push.PushService;

class CampaignBuyRunnable implements Runnable {
    final CampaignBuyListener parent;
    private final int needCoins;

    CampaignBuyRunnable(CampaignBuyListener campaignBuyListener, int needCoins) {
        this.parent = campaignBuyListener;
        this.needCoins = needCoins;
    }

    @Override
    public void run() {
        // Broadcasts 13109, then requests an order when coinsCount is at least needCoins.
        // Otherwise it shows the red toast and restarts payment with false.
        PushService.broadcastData(this.parent.view.getContext(), 13109, null);
        if (this.parent.view.coinsCount >= this.needCoins) {
            this.parent.view.requestOrderId();
        } else {
            this.parent.view.showToast(this.parent.view.getStringByName("vsgm_pay_v_coins_lack"), Color.RED);
            this.parent.view.startPayment(false);
        }
    }
}
