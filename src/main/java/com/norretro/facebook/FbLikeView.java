/*
 * Like page on FbRewardPage: the constructor inflates the layout, wires the list adapter, the like
 * button, the description button and a retry button, then loads the reward list. Load results
 * arrive in onData or onLoadFailed, and claim replies in onRewarded, with rewardItem mapping the
 * reply's id to a row.
 */
package com.norretro.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.bralaro.util.ResourceUtil;

import org.json.JSONArray;

/**
 * The like page: the like button opens the game's Facebook page after a Facebook login, and each
 * reward row for a number of likes can be claimed once.
 */
public class FbLikeView extends FbRewardPage {

    FbLikeAdapter adapter;
    private final View retryButton;

    public FbLikeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("vsgm_tony_fb_like"), this, true);
        adapter = new FbLikeAdapter(this);
        ((ListView) findViewById(ResourceUtil.getViewId("like_list"))).setAdapter(adapter);
        findViewById(ResourceUtil.getViewId("like_btn")).setOnClickListener(new FbLikeButtonClickListener(this));
        findViewById(ResourceUtil.getViewId("like_desc_btn")).setOnClickListener(new FbLikeDescriptionClickListener(this));
        retryButton = findViewById(ResourceUtil.getViewId("fb_retry_btn"));
        // The page itself is the retry listener; FbRewardPage.onClick only calls loadData.
        retryButton.setOnClickListener(this);
        loadData();
    }

    @Override
    void loadData() {
        // Retry stays hidden while a load is in flight and is shown again only by onLoadFailed.
        retryButton.setVisibility(View.GONE);
        request("/facebook/likeList", null);
    }

    void requestReward(FacebookData item) {
        request("/facebook/likeReward", item.id);
    }

    @Override
    void onData(Object data) {
        // A data value that is not an array clears the list rather than counting as a failure.
        adapter.setData(data instanceof JSONArray ? (JSONArray) data : new JSONArray());
    }

    @Override
    void onLoadFailed() {
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    FacebookData rewardItem(String id) {
        return adapter.find(id);
    }

    @Override
    void onRewarded(FacebookData item) {
        if (item != null) {
            item.state = FacebookData.STATE_CLAIMED;
        }
        adapter.notifyDataSetChanged();
    }
}
