/*
 * Handles taps on the campaign grid. A campaign cell broadcasts an event with its channel id and
 * opens OtherPaySelectAmountView for that campaign. The trailing cell opens
 * OtherPaySelectCountryView and broadcasts an event with no payload. In both cases the event
 * number depends on whether the charge is in coins.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.AdapterView;

import com.ixrodex.sdk.push.PushService;

import org.json.JSONException;
import org.json.JSONObject;

class CampaignItemClickListener implements AdapterView.OnItemClickListener {
    final OtherPaySelectCampaignView view;

    CampaignItemClickListener(OtherPaySelectCampaignView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (id >= 0) {
            // The id passed in equals the position, since getItemId returns the position as the
            // id.
            PayCampaign campaign = this.view.adapter.getCampaignAt((int) id);
            // the trailing item without a campaign opens the country list
            if (campaign == null) {
                this.view.setupView(OtherPaySelectCountryView.createView(this.view.getContext(), this.view.paymentParam));
                PushService.broadcastData(this.view.getContext(), this.view.paymentParam.isCoinsCharge() ? 13105 : 13203, null);
                return;
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", campaign.channelId);
            } catch (JSONException e) {
            }
            PushService.broadcastData(this.view.getContext(), this.view.paymentParam.isCoinsCharge() ? 13103 : 13201, obj);
            // No country is known on this path, so null is passed.
            this.view.setupView(OtherPaySelectAmountView.createView(this.view.getContext(), this.view.paymentParam, campaign, null));
        }
    }
}
