/*
 * Backs the recommended-campaign list of OtherPayRecommendCampaignView. addCampaign loads each
 * campaign's stored click time and appends it. On the first call for a non-coin charge it first
 * inserts a built-in entry with channelId "gp". notifyDataSetChanged then sorts the whole list by
 * click time, most recent first, before the list redraws. getView shows the name and a bonus-rate
 * badge while the present window covers the server time. Taps are handled by the
 * RecommendClickListener attached in each row's holder.
 */
package com.norretro.pay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrodex.sdk.EventDispatcher;
import com.bralaro.net.ServerConfig;
import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RecommendCampaignAdapter extends BaseAdapter {
    final OtherPayRecommendCampaignView campaignView;
    private List campaigns = new ArrayList();
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getCampaignAt(position);
    }

    RecommendCampaignAdapter(OtherPayRecommendCampaignView campaignView) {
        super();
        this.campaignView = campaignView;
        inflater = LayoutInflater.from(campaignView.getContext());
    }

    void addCampaign(PayCampaign campaign) {
        // Google Play is offered first for non-coin payments
        if (ServerConfig.sdkVersionCode != 3 && campaigns.size() == 0) {
            if (campaignView.paymentParam != null && !campaignView.paymentParam.isCoinsCharge()) {
                PayCampaign googleCampaign = new PayCampaign();
                googleCampaign.name = "GooglePlay";
                googleCampaign.channelId = "gp";
                // It gets a stored click time too, so the sort places it by recency, not
                // necessarily first.
                googleCampaign.loadClickTime(campaignView.getContext());
                campaigns.add(googleCampaign);
            }
        }
        // A null campaign adds nothing itself but can still trigger the "gp" entry above.
        if (campaign != null) {
            campaign.loadClickTime(campaignView.getContext());
            campaigns.add(campaign);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting here makes every data change reorder the list before the views are rebuilt;
        // entries added without this call stay in insertion order.
        Collections.sort(campaigns, new CampaignSortComparator(this));
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return campaigns.size();
    }

    public PayCampaign getCampaignAt(int position) {
        // Out-of-range positions return null rather than throwing.
        return position < campaigns.size() ? (PayCampaign) campaigns.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_r_select_campaign_item"), null, false);
        }
        RecommendViewHolder holder = getHolder(view, position);
        PayCampaign campaign = getCampaignAt(position);
        if (campaign != null) {
            // No icon is loaded for this row type, and a null campaign leaves the row's previous
            // content.
            holder.nameView.setText(campaign.name);
            if (campaignView.paymentParam == null || campaignView.paymentParam.isCoinsCharge()) {
                holder.extraView.setVisibility(View.INVISIBLE);
            } else {
                try {
                    // 10-digit timestamps are in seconds
                    long start = Long.parseLong(campaign.presentStart);
                    if (campaign.presentStart.length() == 10) {
                        start *= 1000;
                    }
                    long end = Long.parseLong(campaign.presentExpired);
                    if (campaign.presentExpired.length() == 10) {
                        end *= 1000;
                    }
                    long now = EventDispatcher.INSTANCE.currentServerTime();
                    // Inclusive window. An empty or non-numeric field is caught below and hides
                    // the badge. The same happens for the "gp" entry, whose bonus fields are null.
                    if (now < start || now > end) {
                        holder.extraView.setVisibility(View.INVISIBLE);
                    } else {
                        // presentRate "0.5" is shown as "+50%".
                        holder.extraView.setText("+" + ((int) (Float.parseFloat(campaign.presentRate) * 100.0f)) + "%");
                        holder.extraView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    holder.extraView.setVisibility(View.INVISIBLE);
                }
            }
        }
        return view;
    }

    private RecommendViewHolder getHolder(View view, int position) {
        RecommendViewHolder holder = (RecommendViewHolder) view.getTag();
        if (holder == null) {
            holder = new RecommendViewHolder(this, view, position);
            view.setTag(holder);
        }
        holder.position = position;
        return holder;
    }
}
