package com.norretro.pay.view;

import com.norretro.pay.CoinManager;
import com.norretro.pay.ProductListCallback;
import com.bralaro.account.login.AccountRequest;

import java.util.List;

class CoinsPayOnlyProductCallback implements ProductListCallback {
    final OtherPayCoinsPayOnlyView view;

    CoinsPayOnlyProductCallback(OtherPayCoinsPayOnlyView otherPayCoinsPayOnlyView) {
        this.view = otherPayCoinsPayOnlyView;
    }

    @Override
    public void onProductsLoaded(AccountRequest request, List result) {
        // A null or empty list hands the request to offerRetry. Otherwise priceInfo is looked up
        // by the payment amount.
        if (result == null || result.size() <= 0) {
            this.view.offerRetry(request);
        } else {
            this.view.priceInfo = CoinManager.INSTANCE.findProductByPrice(this.view.paymentParam.getAmount());
            // If no product matches the amount, the pay info is left as it was.
            if (this.view.priceInfo != null) {
                this.view.updatePayInfo(null);
            }
        }
        // Progress is hidden on every path.
        this.view.hideProgress();
    }
}
