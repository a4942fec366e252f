/*
 * Keeps a row's name, amount and extra TextViews, looked up by resource id when first created, so
 * RecommendAmountAdapter can reuse them from the row's tag; position is rewritten on each bind.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

class RecommendAmountHolder {
    final RecommendAmountAdapter adapter;
    TextView amountView;
    TextView extraView;
    TextView nameView;
    int position;

    public RecommendAmountHolder(RecommendAmountAdapter recommendAmountAdapter, View view, int position) {
        this.adapter = recommendAmountAdapter;
        this.nameView = (TextView) view.findViewById(ResourceUtil.getViewId("item_name"));
        this.amountView = (TextView) view.findViewById(ResourceUtil.getViewId("item_amount"));
        this.extraView = (TextView) view.findViewById(ResourceUtil.getViewId("item_extra"));
        this.position = position;
    }
}
