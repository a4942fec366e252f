/*
 * Keeps the name, amount and extra text views of one amount row, each found once by resource name,
 * so AmountAdapter can refill a recycled row; position is rewritten on each reuse.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.TextView;

class AmountViewHolder {
    final AmountAdapter adapter;
    TextView amountView;
    TextView extraView;
    TextView nameView;
    int position;

    public AmountViewHolder(AmountAdapter adapter, View contentView, int position) {
        this.adapter = adapter;
        nameView = (TextView) contentView.findViewById(com.bralaro.util.ResourceUtil.getViewId("item_name"));
        amountView = (TextView) contentView.findViewById(com.bralaro.util.ResourceUtil.getViewId("item_amount"));
        extraView = (TextView) contentView.findViewById(com.bralaro.util.ResourceUtil.getViewId("item_extra"));
        this.position = position;
    }
}
