/*
 * Caches the icon, name and rate views of one per-country campaign row, looked up once by resource
 * name, so CampaignByCountryAdapter can rebind a recycled row; position is updated on each reuse.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CampaignByCountryViewHolder {
    final CampaignByCountryAdapter adapter;
    ImageView imageView;
    TextView nameView;
    TextView rateView;
    int position;

    public CampaignByCountryViewHolder(CampaignByCountryAdapter adapter, View contentView, int position) {
        this.adapter = adapter;
        imageView = (ImageView) contentView.findViewById(com.bralaro.util.ResourceUtil.getViewId("campaign_image"));
        nameView = (TextView) contentView.findViewById(com.bralaro.util.ResourceUtil.getViewId("campaign_name"));
        rateView = (TextView) contentView.findViewById(com.bralaro.util.ResourceUtil.getViewId("campaign_rate"));
        this.position = position;
    }
}
