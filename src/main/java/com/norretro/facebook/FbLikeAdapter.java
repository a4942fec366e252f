/*
 * Backs the like page's list: setData rebuilds the rows from the server's JSON array, getView
 * binds count, reward, result text and claim button, and find returns the row a claim reply refers
 * to. It has no footer; FbLikeView shows its own retry button instead.
 */
package com.norretro.facebook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralaro.util.ResourceUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The like page's reward rows; a row's button claims its reward while it can be claimed.
 */
class FbLikeAdapter extends BaseAdapter {

    final FbLikeView likeView;
    private final List<FacebookData> items = new ArrayList<FacebookData>();

    FbLikeAdapter(FbLikeView likeView) {
        this.likeView = likeView;
    }

    void setData(JSONArray list) {
        items.clear();
        // Entries that are not JSON objects are skipped; an empty array empties the list.
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i) != null) {
                items.add(FacebookData.fromJson(list.optJSONObject(i)));
            }
        }
        notifyDataSetChanged();
    }

    FacebookData find(String id) {
        for (FacebookData item : items) {
            // The first row with the id wins; no match or a null id gives null.
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FacebookData getData(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setData replaces the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId("vsgm_tony_fb_like_item"), parent, false);
            convertView.setTag(ResourceUtil.getLayoutId("vsgm_tony_fb_like_item"), new FbLikeViewHolder(this, convertView));
        }
        FbLikeViewHolder holder = (FbLikeViewHolder) convertView.getTag(ResourceUtil.getLayoutId("vsgm_tony_fb_like_item"));
        FacebookData item = items.get(position);
        holder.countText.setText(String.format(ResourceUtil.getString("vsgm_tony_fb_like_count"), item.count));
        holder.rewardText.setText(item.reward);
        holder.resultImageText.setSelected(item.state != 0);
        // Three texts are chosen in order: STATE_CLAIMED, then STATE_CLAIMABLE, then every other
        // state as not reached; the button is enabled only in STATE_CLAIMABLE.
        holder.resultText.setText(ResourceUtil.getStringId(item.state == FacebookData.STATE_CLAIMED
                ? "vsgm_tony_fb_claimed" : item.state == FacebookData.STATE_CLAIMABLE ? "vsgm_tony_fb_reached" : "vsgm_tony_fb_not_reached"));
        holder.rewardButton.setEnabled(item.state == FacebookData.STATE_CLAIMABLE);
        // The position tag and listener are rewritten on every bind because a recycled row may now
        // show another position.
        holder.rewardButton.setTag(Integer.valueOf(position));
        holder.rewardButton.setOnClickListener(new FbLikeItemClickListener(this));
        return convertView;
    }
}
