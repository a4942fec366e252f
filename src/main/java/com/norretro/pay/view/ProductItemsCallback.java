package com.norretro.pay.view;

import com.norretro.pay.ProductListCallback;
import com.bralaro.account.login.AccountRequest;

import java.util.List;

class ProductItemsCallback implements ProductListCallback {
    final OtherPayProductItemsView view;

    ProductItemsCallback(OtherPayProductItemsView view) {
        this.view = view;
    }

    @Override
    public void onProductsLoaded(AccountRequest request, List result) {
        // Progress is hidden before either branch. A non-null list, even an empty one, is appended
        // and re-sorted. null goes to offerRetry.
        this.view.hideProgress();
        if (result != null) {
            this.view.adapter.addItems(result);
            this.view.adapter.notifyDataSetChanged();
            return;
        }
        this.view.offerRetry(request);
    }
}
