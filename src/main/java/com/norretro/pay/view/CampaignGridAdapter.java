/*
 * Backs the campaign grid of OtherPaySelectCampaignView. Campaigns are appended with addCampaign,
 * and a non-empty list gets one extra trailing cell with no campaign. getView draws that cell as
 * the "other country" entry, and CampaignItemClickListener treats it as the way into the country
 * list. New cells are sized from the grid's width and column count. Each cell shows the big icon
 * and the name. For non-coin charges it also shows a bonus-rate badge while the campaign's present
 * window covers the current server time.
 */
package com.norretro.pay.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.ixrodex.sdk.EventDispatcher;
import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CampaignGridAdapter extends BaseAdapter {
    List campaigns = new ArrayList();
    LayoutInflater inflater;
    final OtherPaySelectCampaignView view;

    @Override
    public Object getItem(int position) {
        return getCampaignAt(position);
    }

    public CampaignGridAdapter(OtherPaySelectCampaignView view) {
        super();
        this.view = view;
        this.inflater = LayoutInflater.from(view.getContext());
    }

    void addCampaign(PayCampaign campaign) {
        this.campaigns.add(campaign);
    }

    // one extra trailing item for "other country"
    @Override
    public int getCount() {
        int i = 0;
        // An empty list shows nothing at all, not even the trailing cell: 0 campaigns give a count
        // of 0, 3 campaigns give 4.
        if (this.campaigns.size() != 0) {
            i = this.campaigns.size() + 1;
        }
        return i;
    }

    public PayCampaign getCampaignAt(int index) {
        // Any index at or past the list size, such as the trailing cell's, returns null.
        if (index < this.campaigns.size()) {
            return (PayCampaign) this.campaigns.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_pay_select_campaign_item"), null, false);
            int numColumns = this.view.campaignGrid.getNumColumns();
            // Cells share the grid width minus 8dp gaps between columns. For example, width 320px
            // with 3 columns and dpToPx(8)=16 gives (320−32)/3 = 96px, so the cell is 96px wide
            // and 96px plus 30dp tall. This runs only for newly inflated views, so recycled cells
            // keep their first size.
            int imageSize = (this.view.campaignGrid.getWidth() - (this.view.dpToPx(8.0f) * (numColumns - 1))) / numColumns;
            view.setLayoutParams(new AbsListView.LayoutParams(imageSize, this.view.dpToPx(30.0f) + imageSize));
        }
        CampaignGridViewHolder holder = getHolder(view, position);
        PayCampaign campaign = getCampaignAt(position);
        if (campaign != null) {
            Picasso.with(this.view.getContext()).load(campaign.iconBig).placeholder(ResourceUtil.getDrawableId("vsgm_tony_imagepicker_default_bg")).into(holder.imageView);
            holder.nameView.setText(campaign.name);
            if (this.view.paymentParam == null || this.view.paymentParam.isCoinsCharge()) {
                holder.rateView.setVisibility(View.INVISIBLE);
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
                    // Inclusive window: start ≤ now ≤ end shows the badge, and a parse failure of
                    // any field is caught below.
                    if (now < start || now > end) {
                        holder.rateView.setVisibility(View.INVISIBLE);
                    } else {
                        // presentRate "0.5" becomes 50, shown as "+50%".
                        holder.rateView.setText("+" + ((int) (Float.parseFloat(campaign.presentRate) * 100.0f)) + "%");
                        holder.rateView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    holder.rateView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // The null campaign is the trailing cell, drawn with fixed text and a local icon and
            // never a badge.
            holder.nameView.setText(OtherPaySelectCampaignView.getStringValue("vsgm_pay_other_country"));
            holder.rateView.setVisibility(View.INVISIBLE);
            Picasso.with(this.view.getContext()).load(ResourceUtil.getDrawableId("vsgm_tony_icon_pay_other_country")).placeholder(ResourceUtil.getDrawableId("vsgm_tony_imagepicker_default_bg")).into(holder.imageView);
        }
        return view;
    }

    private CampaignGridViewHolder getHolder(View view, int position) {
        CampaignGridViewHolder holder = (CampaignGridViewHolder) view.getTag();
        if (holder == null) {
            holder = new CampaignGridViewHolder(this, view, position);
            view.setTag(holder);
        }
        holder.position = position;
        return holder;
    }
}
