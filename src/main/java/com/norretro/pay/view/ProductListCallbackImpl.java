package com.norretro.pay.view;

import android.widget.TextView;

import com.norretro.pay.CoinManager;
import com.norretro.pay.ProductListCallback;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.util.LogUtil;

import java.util.List;

/**
 * Once the product list has loaded, shows the quantity and gold name of the product matching the
 * payment amount. A null list passes the request to offerRetry.
 */
class ProductListCallbackImpl implements ProductListCallback {
    final OtherPaySelectCampaignView view;

    ProductListCallbackImpl(OtherPaySelectCampaignView view) {
        this.view = view;
    }

    @Override
    public void onProductsLoaded(AccountRequest request, List products) {
        if (products != null) {
            // If no product has a price equal to the amount, this only logs and leaves the text
            // unchanged.
            ProductItem item = CoinManager.INSTANCE.findProductByPrice(this.view.paymentParam.getAmount());
            if (item != null) {
                ((TextView) this.view.findViewByName("pay_info_text")).setText(new StringBuilder(String.valueOf(item.quantity)).append(item.goldName).toString());
            } else {
                LogUtil.log("amount " + this.view.paymentParam.getAmount() + " not int product list");
            }
        } else {
            this.view.offerRetry(request);
        }
    }
}
