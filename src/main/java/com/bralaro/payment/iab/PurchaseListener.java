/*
 * Handles the end of a Google Play purchase flow. A successful purchase is passed to
 * IabManager.consumePurchase. Any other outcome is reported to the game's PaymentListener along
 * with the helper's message.
 */
package com.bralaro.payment.iab;

import com.iab.helper.util.IabResult;
import com.iab.helper.util.JsonContainer;
import com.iab.helper.util.OnPurchaseFinishedListener;
import com.bralaro.payment.PaymentManager;
import com.bralaro.util.LogUtil;

/**
 * Purchase-flow result: a bought item is consumed (which reports the paid order), a failed or
 * cancelled flow is reported to the game.
 */
class PurchaseListener implements OnPurchaseFinishedListener {

    final IabManager manager;

    PurchaseListener(IabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPurchaseFinished(IabResult result, JsonContainer purchase) {
        LogUtil.log("purchase finished: " + result.getMessage());
        // A success that carries no purchase counts as a failure.
        if (result.isSuccess() && purchase != null) {
            manager.consumePurchase(purchase);
        } else if (PaymentManager.getInstance().getListener() != null) {
            PaymentManager.getInstance().getListener().paymentFailed(result.getMessage());
        }
    }
}
