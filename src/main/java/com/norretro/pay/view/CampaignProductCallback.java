/*
 * Receives the loaded product list for the campaign view, picks the product to buy and, once one
 * is found, passes the view's user to handleUser; progress is hidden first in every case.
 */
package com.norretro.pay.view;

import com.norretro.pay.CoinManager;
import com.norretro.pay.ProductListCallback;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.util.LogUtil;

import java.util.List;

class CampaignProductCallback implements ProductListCallback {
    final OtherPayRecommendCampaignView view;

    CampaignProductCallback(OtherPayRecommendCampaignView otherPayRecommendCampaignView) {
        this.view = otherPayRecommendCampaignView;
    }

    @Override
    public void onProductsLoaded(AccountRequest request, List result) {
        this.view.hideProgress();
        // null goes to offerRetry. An empty list is only logged, which leaves product unset.
        if (result == null) {
            this.view.offerRetry(request);
        } else if (result.size() == 0) {
            LogUtil.log("product list size == 0");
        } else {
            // With a paymentParam already present, the product is matched to its amount through
            // CoinManager rather than taken from the list, and the lookup may come back null.
            if (this.view.paymentParam != null) {
                this.view.product = CoinManager.INSTANCE.findProductByPrice(this.view.paymentParam.getAmount());
            } else {
                this.view.product = (ProductItem) result.get(0);
                this.view.paymentParam = this.view.buildPaymentParam(this.view.product);
                this.view.paymentParam.setCoinsCharge(1);
            }
            // A null lookup stops here, so handleUser runs only once a product is set.
            if (this.view.product != null) {
                this.view.handleUser(this.view.user);
            }
        }
    }
}
