package com.norretro.facebook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The invite page's reward rows and, last, a row that reloads the list (or retries after a failed
 * load).
 */
class FbInviteAdapter extends BaseAdapter {

    final FbInviteView inviteView;
    private final List<FacebookData> items = new ArrayList<FacebookData>();
    private boolean failed;

    FbInviteAdapter(FbInviteView inviteView) {
        this.inviteView = inviteView;
    }

    void setData(JSONArray list) {
        items.clear();
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i) != null) {
                items.add(FacebookData.fromJson(list.optJSONObject(i)));
            }
        }
        notifyDataSetChanged();
    }

    void setFailed(boolean failed) {
        this.failed = failed;
        notifyDataSetChanged();
    }

    FacebookData find(String id) {
        for (FacebookData item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** the reward rows and the reload row */
    @Override
    public int getCount() {
        return items.size() + 1;
    }

    public FacebookData getData(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (position == items.size()) {
            if (convertView == null) {
                convertView = inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_fb_invite_reload"), parent, false);
            }
            TextView button = (TextView) convertView.findViewById(ResourceUtil.getViewId("invite_reload_btn"));
            button.setText(ResourceUtil.getStringId(failed ? "vsgm_tony_fb_retry" : "vsgm_tony_fb_reload"));
            button.setOnClickListener(failed ? new FbInviteRetryListener(this) : new FbInviteReloadListener(this));
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_fb_invite_item"), parent, false);
            convertView.setTag(ResourceUtil.getLayoutId("vsgm_tony_fb_invite_item"), new FbInviteViewHolder(this, convertView));
        }
        FbInviteViewHolder holder = (FbInviteViewHolder) convertView.getTag(ResourceUtil.getLayoutId("vsgm_tony_fb_invite_item"));
        FacebookData item = items.get(position);
        holder.countText.setText(String.format(ResourceUtil.getString("vsgm_tony_fb_invite_count"), item.count));
        holder.rewardText.setText(item.reward);
        holder.resultImageText.setSelected(item.state != 0);
        holder.rewardButton.setText(ResourceUtil.getStringId(item.state == FacebookData.STATE_CLAIMED
                ? "vsgm_tony_fb_claimed" : "vsgm_tony_fb_claim"));
        holder.rewardButton.setEnabled(item.state == FacebookData.STATE_CLAIMABLE);
        holder.rewardButton.setTag(Integer.valueOf(position));
        holder.rewardButton.setOnClickListener(new FbInviteItemClickListener(this));
        return convertView;
    }
}
