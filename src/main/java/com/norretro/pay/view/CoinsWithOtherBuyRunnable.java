/*
 * Runnable given to CoinCommitDialog that broadcasts 13109 and then either requests an order or,
 * on a shortfall, shows the lack toast and calls openCampaign(false).
 */
package com.norretro.pay.view;

import android.graphics.Color;

import com.ixrodex.sdk.push.PushService;

class CoinsWithOtherBuyRunnable implements Runnable {
    final CoinsWithOtherBuyListener parent;
    private final int needCoins;

    CoinsWithOtherBuyRunnable(CoinsWithOtherBuyListener coinsWithOtherBuyListener, int needCoins) {
        this.parent = coinsWithOtherBuyListener;
        this.needCoins = needCoins;
    }

    @Override
    public void run() {
        PushService.broadcastData(this.parent.view.getContext(), 13109, null);
        // The comparison is inclusive: a balance of 100 with needCoins 100 orders, while 99 shows
        // the lack toast.
        if (this.parent.view.coinsCount >= this.needCoins) {
            this.parent.view.requestOrderId();
        } else {
            this.parent.view.showToast(this.parent.view.getStringByName("vsgm_pay_v_coins_lack"), Color.RED);
            this.parent.view.openCampaign(false);
        }
    }
}
