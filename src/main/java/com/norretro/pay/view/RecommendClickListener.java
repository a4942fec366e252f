/*
 * Handles a tap on a recommended campaign's name. It looks up the campaign by the holder's current
 * position and broadcasts an event with its channel id. It then saves the click time and passes
 * the campaign to openChannel.
 */
package com.norretro.pay.view;

import android.content.Context;
import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;

import org.json.JSONException;
import org.json.JSONObject;

class RecommendClickListener extends TrackedClickListener {
    final RecommendViewHolder holder;

    RecommendClickListener(RecommendViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onTrackedClick(View v) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", holder.adapter.campaignView.adapter.getCampaignAt(holder.position).channelId);
        } catch (JSONException e) {
        }
        Context context = holder.adapter.campaignView.getContext();
        // A null payment parameter picks the same event number as a coin charge.
        PushService.broadcastData(context, holder.adapter.campaignView.paymentParam == null || holder.adapter.campaignView.paymentParam.isCoinsCharge() ? 13103 : 13201, obj);
        holder.adapter.campaignView.openChannel(holder.adapter.campaignView.adapter.getCampaignAt(holder.position).saveClickTime(holder.adapter.campaignView.getContext()));
    }
}
