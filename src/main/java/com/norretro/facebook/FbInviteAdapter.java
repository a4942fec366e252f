/*
 * Backs the invite page's list: setData turns the server's JSON array into FacebookData rows,
 * getView binds each row's count, reward text, result image and claim button, and find maps a
 * reward id back to its row when a claim reply arrives. The footer built in the constructor is not
 * in items, so getCount and positions cover reward rows only. setFailed swaps the footer's text
 * and listener; FbInviteView calls it with false before every load and with true when a load
 * fails.
 */
package com.norretro.facebook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The invite page's reward rows; the list's footer is a row that reloads the list (or retries after a
 * failed load).
 */
class FbInviteAdapter extends BaseAdapter {

    final FbInviteView inviteView;
    private final List<FacebookData> items = new ArrayList<FacebookData>();
    private final TextView reloadButton;

    FbInviteAdapter(FbInviteView inviteView) {
        this.inviteView = inviteView;
        // Needs the page's layout to be inflated already; FbInviteView inflates it before building
        // the adapter and calls setAdapter only afterwards, so the footer is in place before the
        // adapter is set.
        ListView list = (ListView) inviteView.findViewById(ResourceUtil.getViewId("invite_list"));
        reloadButton = (TextView) LayoutInflater.from(inviteView.getContext()).inflate(ResourceUtil.getLayoutId("vsgm_tony_fb_invite_reload"), list, false);
        list.addFooterView(reloadButton);
    }

    void setData(JSONArray list) {
        items.clear();
        // Entries that are not JSON objects are skipped, so there can be fewer rows than
        // list.length(); an empty array clears every row.
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i) != null) {
                items.add(FacebookData.fromJson(list.optJSONObject(i)));
            }
        }
        notifyDataSetChanged();
    }

    void setFailed(boolean failed) {
        reloadButton.setText(ResourceUtil.getStringId(failed ? "vsgm_tony_fb_retry" : "vsgm_tony_fb_reload"));
        reloadButton.setOnClickListener(failed ? new FbInviteRetryListener(this) : new FbInviteReloadListener(this));
    }

    FacebookData find(String id) {
        for (FacebookData item : items) {
            // The first row with the id wins; an id that matches no row, or a null id, gives null.
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** the reward rows */
    @Override
    public int getCount() {
        return items.size();
    }

    public FacebookData getData(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setData replaces the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The holder is stored under the item layout's resource id as tag key, and the same key
        // must be used to read it back on recycled rows.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_fb_invite_item"), parent, false);
            convertView.setTag(ResourceUtil.getLayoutId("vsgm_tony_fb_invite_item"), new FbInviteViewHolder(this, convertView));
        }
        FbInviteViewHolder holder = (FbInviteViewHolder) convertView.getTag(ResourceUtil.getLayoutId("vsgm_tony_fb_invite_item"));
        FacebookData item = items.get(position);
        holder.countText.setText(String.format(ResourceUtil.getString("vsgm_tony_fb_invite_count"), item.count));
        holder.rewardText.setText(item.reward);
        // Any non-zero state selects the result image, only STATE_CLAIMED shows the claimed text,
        // and only STATE_CLAIMABLE enables the button.
        holder.resultImageText.setSelected(item.state != 0);
        holder.rewardButton.setText(ResourceUtil.getStringId(item.state == FacebookData.STATE_CLAIMED
                ? "vsgm_tony_fb_claimed" : "vsgm_tony_fb_claim"));
        holder.rewardButton.setEnabled(item.state == FacebookData.STATE_CLAIMABLE);
        // The position tag and the listener are set again on every bind because a recycled row may
        // now show another position.
        holder.rewardButton.setTag(Integer.valueOf(position));
        holder.rewardButton.setOnClickListener(new FbInviteItemClickListener(this));
        return convertView;
    }
}
