/*
 * Buy click handler for OtherPayCoinsPayOnlyView that checks the coin balance against the priced
 * product before ordering.
 */
package com.norretro.pay.view;

import android.graphics.Color;
import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class CoinsPayOnlyBuyListener extends TrackedClickListener {
    final OtherPayCoinsPayOnlyView view;

    CoinsPayOnlyBuyListener(OtherPayCoinsPayOnlyView otherPayCoinsPayOnlyView) {
        this.view = otherPayCoinsPayOnlyView;
    }

    @Override
    public void onTrackedClick(View view) {
        // Clicks do nothing until priceInfo is set. After that, a balance of 80 against
        // coinsQuantity "100" shows the lack toast and calls openCampaign(false), while 100 or
        // more requests an order.
        if (this.view.priceInfo != null) {
            if (this.view.coinsCount >= Integer.valueOf(this.view.priceInfo.coinsQuantity).intValue()) {
                this.view.requestOrderId();
            } else {
                this.view.showToast(this.view.getStringByName("vsgm_pay_v_coins_lack"), Color.RED);
                this.view.openCampaign(false);
            }
        }
    }
}
