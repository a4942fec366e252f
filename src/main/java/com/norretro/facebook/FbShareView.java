/*
 * Share page on FbRewardPage that keeps one FacebookData instead of a list. The constructor wires
 * the share, description and retry buttons and loads the share info; onData stores it and shows
 * the reward and state. The page is also the FbShareCallback for the share window: a finished
 * share sends the claim, and a successful claim reply marks the data claimed through onRewarded.
 */
package com.norretro.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bralaro.sdks.facebook.FbShareCallback;
import com.bralaro.util.ResourceUtil;
import com.facebook.FacebookException;

import org.json.JSONObject;

/**
 * The share page: shares the game's link after a Facebook login; a finished share claims the
 * share reward once.
 */
public class FbShareView extends FbRewardPage implements FbShareCallback {

    FacebookData facebookData;
    private final View retryButton;

    public FbShareView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("vsgm_tony_fb_share"), this, true);
        findViewById(ResourceUtil.getViewId("share_btn")).setOnClickListener(new FbShareButtonClickListener(this));
        findViewById(ResourceUtil.getViewId("share_desc_btn")).setOnClickListener(new FbShareDescriptionClickListener(this));
        retryButton = findViewById(ResourceUtil.getViewId("fb_retry_btn"));
        retryButton.setOnClickListener(this);
        loadData();
    }

    @Override
    void loadData() {
        retryButton.setVisibility(View.GONE);
        request("/facebook/shareInfo", null);
    }

    @Override
    void onData(Object data) {
        // A payload that is not an object counts as a failed load, while the list pages just clear
        // their lists.
        if (!(data instanceof JSONObject)) {
            onLoadFailed();
            return;
        }
        facebookData = FacebookData.fromJson((JSONObject) data);
        ((TextView) findViewById(ResourceUtil.getViewId("share_reward_text"))).setText(facebookData.reward);
        showState();
    }

    private void showState() {
        ((TextView) findViewById(ResourceUtil.getViewId("share_state_text"))).setText(ResourceUtil.getStringId(
                facebookData.state == FacebookData.STATE_CLAIMED ? "vsgm_tony_fb_claimed" : "vsgm_tony_fb_not_reached"));
    }

    @Override
    void onLoadFailed() {
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShareFinish(FacebookException error, String postId) {
        // Claims only after a share without error, with data loaded and not yet claimed; cancels
        // and errors send nothing.
        if (error == null && facebookData != null && facebookData.state != FacebookData.STATE_CLAIMED) {
            request("/facebook/shareReward", facebookData.id);
        }
    }

    @Override
    public void onShareCancel() {
    }

    @Override
    FacebookData rewardItem(String id) {
        // The page has a single reward, so the id is ignored.
        return facebookData;
    }

    @Override
    void onRewarded(FacebookData item) {
        facebookData.state = FacebookData.STATE_CLAIMED;
        showState();
    }
}
