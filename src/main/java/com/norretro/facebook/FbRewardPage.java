/*
 * Shared request flow for the Facebook reward pages: request posts the current user's id and token
 * plus an optional reward id, and the reply is routed to the subclass hooks. The request tag
 * carries the reward id, so a null tag marks a list load (onData or onLoadFailed) and a non-null
 * tag a claim (toast, then rewardItem and onRewarded). onClick doubles as the retry handler for
 * every page.
 */
package com.norretro.facebook;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Base of the Facebook dialog's pages: loads the page's rewards from the server and claims one.
 * Replies are {"status":1,"data":...}; anything else counts as a failure, told for a claim as the
 * server's refusal.
 */
abstract class FbRewardPage extends LinearLayout implements RequestListener, View.OnClickListener {

    FbRewardPage(Context context) {
        super(context);
    }

    /** loads the page's rewards */
    abstract void loadData();

    /** the retry button: loads again */
    @Override
    public void onClick(View view) {
        loadData();
    }

    /** the reward list or data arrived */
    abstract void onData(Object data);

    /** the list could not be loaded */
    abstract void onLoadFailed();

    /** the reward of item was granted */
    abstract void onRewarded(FacebookData item);

    void request(String path, String rewardId) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        MobUser user = MobUserManager.getInstance().getCurrentUser();
        // With no signed-in user the request still goes out, with empty userid and token.
        params.put("userid", user == null ? "" : user.getUserid());
        params.put("token", user == null ? "" : user.getToken());
        if (rewardId != null) {
            params.put("id", rewardId);
        }
        ApiRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), path, params);
        // The tag is the only thing that later tells a load reply from a claim reply.
        request.setTag(rewardId);
        request.setListener(this);
        request.execute();
    }

    @Override
    public void requestDidStart(ApiRequest request) {
    }

    @Override
    public void requestDidSuccess(ApiRequest request, String response) {
        JSONObject json;
        try {
            // A body that cannot be parsed takes the failure path: a load shows retry, a claim
            // shows the network error toast.
            json = new JSONObject(response);
        } catch (Exception e) {
            requestDidFailed(request);
            return;
        }
        // A missing status reads as 0, and the branch order matters: {"status":0} on a claim
        // toasts the refusal and leaves the row unchanged, while on a list load it calls
        // onLoadFailed.
        if (json.optInt("status") != 1 && request.getTag() != null) {
            Toast.makeText(getContext(), ResourceUtil.getString("vsgm_tony_fb_reward_refused"), Toast.LENGTH_SHORT).show();
        } else if (json.optInt("status") != 1) {
            requestDidFailed(request);
        } else if (request.getTag() == null) {
            onData(json.opt("data"));
        } else {
            Toast.makeText(getContext(), ResourceUtil.getString("vsgm_tony_fb_reward_ok"), Toast.LENGTH_SHORT).show();
            onRewarded(rewardItem((String) request.getTag()));
        }
    }

    @Override
    public void requestDidFailed(ApiRequest request) {
        if (request.getTag() == null) {
            onLoadFailed();
        } else {
            Toast.makeText(getContext(), ResourceUtil.getString("vsgm_error_network"), Toast.LENGTH_SHORT).show();
        }
    }

    /** the item the reward with this id belongs to */
    abstract FacebookData rewardItem(String id);
}
