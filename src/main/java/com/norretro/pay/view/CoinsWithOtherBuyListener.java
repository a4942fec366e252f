/*
 * Buy click handler for OtherPayCoinsPayWithOtherView: broadcasts 13102, then shows
 * CoinCommitDialog with the product's coin count and the view title, handing it a
 * CoinsWithOtherBuyRunnable that holds the same count.
 */
package com.norretro.pay.view;

import android.view.View;

import com.norretro.pay.CoinCommitDialog;
import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;

class CoinsWithOtherBuyListener extends TrackedClickListener {
    final OtherPayCoinsPayWithOtherView view;

    CoinsWithOtherBuyListener(OtherPayCoinsPayWithOtherView otherPayCoinsPayWithOtherView) {
        this.view = otherPayCoinsPayWithOtherView;
    }

    @Override
    public void onTrackedClick(View view) {
        PushService.broadcastData(this.view.getContext(), 13102, null);
        // product must be set first, and a non-numeric coinsQuantity throws.
        int coinsCount = Integer.valueOf(this.view.product.coinsQuantity).intValue();
        CoinCommitDialog.show(coinsCount, this.view.getViewTitle().toString(), new CoinsWithOtherBuyRunnable(this, coinsCount));
    }
}
