/*
 * Backs the campaign list shown once a country has been picked in
 * OtherPaySelectCampaignByCountryView. Campaigns are appended with addCampaign. getView recycles
 * rows through a holder kept in the view tag, loads the small icon with Picasso and sets the name.
 * A bonus-rate badge appears only for non-coin charges, and only while the server time falls
 * within the campaign's present window. Otherwise the badge is hidden, as it is when any field
 * fails to parse.
 */
package com.norretro.pay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.ixrodex.sdk.EventDispatcher;
import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

class CampaignByCountryAdapter extends BaseAdapter {
    final OtherPaySelectCampaignByCountryView countryView;
    private List campaigns = new ArrayList();
    LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getCampaignAt(position);
    }

    CampaignByCountryAdapter(OtherPaySelectCampaignByCountryView countryView) {
        super();
        this.countryView = countryView;
        this.inflater = LayoutInflater.from(countryView.getContext());
    }

    void addCampaign(PayCampaign campaign) {
        this.campaigns.add(campaign);
    }

    @Override
    public int getCount() {
        return this.campaigns.size();
    }

    public PayCampaign getCampaignAt(int position) {
        return (PayCampaign) this.campaigns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_select_campaign_by_country_item"), null, false);
        }
        CampaignByCountryViewHolder holder = getHolder(view, position);
        PayCampaign campaign = getCampaignAt(position);
        if (campaign != null) {
            Picasso.with(this.countryView.getContext()).load(campaign.iconSmall).into(holder.imageView);
            holder.nameView.setText(campaign.name);
            // A null payment parameter is treated like a coin charge: no badge.
            if (this.countryView.paymentParam == null || this.countryView.paymentParam.isCoinsCharge()) {
                holder.rateView.setVisibility(View.INVISIBLE);
            } else {
                try {
                    // 10-digit timestamps are in seconds
                    long start = Long.parseLong(campaign.presentStart);
                    if (campaign.presentStart.length() == 10) {
                        start *= 1000;
                    }
                    // The end bound gets its own length test, so start and end may arrive in
                    // different units.
                    long end = Long.parseLong(campaign.presentExpired);
                    if (campaign.presentExpired.length() == 10) {
                        end *= 1000;
                    }
                    long now = EventDispatcher.INSTANCE.currentServerTime();
                    // Both bounds are inclusive: the badge shows when start ≤ now ≤ end after the
                    // seconds conversion.
                    if (now < start || now > end) {
                        holder.rateView.setVisibility(View.INVISIBLE);
                    } else {
                        // presentRate is a fraction, scaled and truncated: "0.5" × 100 = 50, shown
                        // as "+50%".
                        holder.rateView.setText("+" + ((int) (Float.parseFloat(campaign.presentRate) * 100.0f)) + "%");
                        holder.rateView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A missing JSON key arrives as an empty string, so Long.parseLong or
                    // Float.parseFloat throws and the badge is hidden here.
                    holder.rateView.setVisibility(View.INVISIBLE);
                }
            }
        }
        return view;
    }

    private CampaignByCountryViewHolder getHolder(View v, int position) {
        CampaignByCountryViewHolder holder = (CampaignByCountryViewHolder) v.getTag();
        if (holder == null) {
            holder = new CampaignByCountryViewHolder(this, v, position);
            v.setTag(holder);
        }
        holder.position = position;
        return holder;
    }
}
