/*
 * Keeps a row's name and amount TextViews, looked up by resource id once, so ProductListAdapter
 * can rebind recycled rows from the view tag; position is rewritten on each bind.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

class ProductItemHolder {
    final ProductListAdapter adapter;
    TextView amountView;
    int position;
    TextView nameView;

    public ProductItemHolder(ProductListAdapter productListAdapter, View view, int position) {
        this.adapter = productListAdapter;
        this.nameView = (TextView) view.findViewById(ResourceUtil.getViewId("item_name"));
        this.amountView = (TextView) view.findViewById(ResourceUtil.getViewId("item_amount"));
        this.position = position;
    }
}
