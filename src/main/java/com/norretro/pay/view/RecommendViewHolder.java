/*
 * Caches the name and extra text views of one recommended row; the name view gets a split-arrow
 * background and a RecommendClickListener.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.TextView;

import com.norretro.pay.SplitArrowDrawable;
import com.bralaro.util.ResourceUtil;

class RecommendViewHolder {
    final RecommendCampaignAdapter adapter;
    TextView nameView;
    TextView extraView;
    int position;

    public RecommendViewHolder(RecommendCampaignAdapter adapter, View contentView, int position) {
        this.adapter = adapter;
        nameView = (TextView) contentView.findViewById(ResourceUtil.getViewId("campaign_name"));
        nameView.setBackgroundDrawable(SplitArrowDrawable.createButtonDrawable());
        // Attached once per holder; the listener reads holder.position at tap time, and getHolder
        // refreshes that value on each reuse.
        nameView.setOnClickListener(new RecommendClickListener(this));
        extraView = (TextView) contentView.findViewById(ResourceUtil.getViewId("extra_text"));
        this.position = position;
    }
}
