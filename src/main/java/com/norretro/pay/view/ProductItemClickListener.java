/*
 * On a list row tap, takes the ProductItem at that position from the adapter and passes it to
 * PayLauncher.showRecommend, together with a payment param the view builds from it.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.AdapterView;

import com.norretro.pay.PayLauncher;

class ProductItemClickListener implements AdapterView.OnItemClickListener {
    final OtherPayProductItemsView view;

    ProductItemClickListener(OtherPayProductItemsView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ProductItem product = this.view.adapter.getProduct(position);
        PayLauncher.showRecommend(this.view.getContext(), product, this.view.buildPaymentParam(product));
    }
}
