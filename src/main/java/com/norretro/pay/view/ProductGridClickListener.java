/*
 * Handles item clicks on the product grid. The tapped position is mapped to a ProductItem through
 * the view's adapter, and the owning view builds that product's payment parameters before the
 * recommend screen opens.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.AdapterView;

import com.norretro.pay.PayLauncher;

class ProductGridClickListener implements AdapterView.OnItemClickListener {
    final OtherPayProductItemsView view;

    ProductGridClickListener(OtherPayProductItemsView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Same behavior as ProductItemClickListener: the tapped product and its parameters go to
        // PayLauncher.showRecommend.
        ProductItem product = this.view.adapter.getProduct(position);
        PayLauncher.showRecommend(this.view.getContext(), product, this.view.buildPaymentParam(product));
    }
}
