/*
 * Invite page on FbRewardPage: the constructor inflates the layout, builds the adapter (which adds
 * the reload footer), sets it on the list and starts the first load. Replies come back through
 * onData, onLoadFailed and onRewarded; requestReward sends a claim whose id later picks the row
 * through rewardItem.
 */
package com.norretro.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.bralaro.util.ResourceUtil;

import org.json.JSONArray;

/**
 * The invite page: reward rows for numbers of invited friends, each claimed once; the list's
 * last row reloads it, or retries after a failed load.
 */
public class FbInviteView extends FbRewardPage {

    FbInviteAdapter adapter;

    public FbInviteView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("vsgm_tony_fb_invite"), this, true);
        adapter = new FbInviteAdapter(this);
        ((ListView) findViewById(ResourceUtil.getViewId("invite_list"))).setAdapter(adapter);
        findViewById(ResourceUtil.getViewId("invite_desc_btn")).setOnClickListener(new FbInviteDescriptionClickListener(this));
        loadData();
    }

    @Override
    void loadData() {
        // Resets the footer to plain reload before each request, so a retry that succeeds no
        // longer offers retry.
        adapter.setFailed(false);
        request("/facebook/inviteList", null);
    }

    void requestReward(FacebookData item) {
        request("/facebook/inviteReward", item.id);
    }

    @Override
    void onData(Object data) {
        // A data value that is not an array clears the list instead of counting as a failed load.
        adapter.setData(data instanceof JSONArray ? (JSONArray) data : new JSONArray());
    }

    @Override
    void onLoadFailed() {
        adapter.setFailed(true);
    }

    @Override
    FacebookData rewardItem(String id) {
        return adapter.find(id);
    }

    @Override
    void onRewarded(FacebookData item) {
        // Null when the claimed id is no longer among the rows; the list is redrawn either way.
        if (item != null) {
            item.state = FacebookData.STATE_CLAIMED;
        }
        adapter.notifyDataSetChanged();
    }
}
