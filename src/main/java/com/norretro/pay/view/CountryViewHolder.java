/*
 * Caches the name text view of one country row, found once by resource name; position is rewritten
 * whenever CountryAdapter reuses the row.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.TextView;

class CountryViewHolder {
    final CountryAdapter adapter;
    TextView nameView;
    int position;

    public CountryViewHolder(CountryAdapter adapter, View contentView, int position) {
        this.adapter = adapter;
        nameView = (TextView) contentView.findViewById(com.bralaro.util.ResourceUtil.getViewId("country_name"));
        this.position = position;
    }
}
