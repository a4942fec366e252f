/*
 * Handles a tap in the per-country campaign list. The tapped campaign, the host's payment
 * parameters and the selected country open an OtherPaySelectAmountView in place of the current
 * view. An event carrying the campaign's channel id and the country is then broadcast, with its
 * event number chosen by whether the charge is in coins.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.AdapterView;

import com.ixrodex.sdk.push.PushService;

import org.json.JSONException;
import org.json.JSONObject;

class CampaignByCountryClickListener implements AdapterView.OnItemClickListener {
    final OtherPaySelectCampaignByCountryView view;

    CampaignByCountryClickListener(OtherPaySelectCampaignByCountryView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PayCampaign campaign = this.view.adapter.getCampaignAt(position);
        this.view.setupView(OtherPaySelectAmountView.createView(this.view.getContext(), this.view.paymentParam, campaign, this.view.country));
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", campaign.channelId);
            obj.put("str1", this.view.country);
        } catch (JSONException e) {
        }
        PushService.broadcastData(this.view.getContext(), this.view.paymentParam.isCoinsCharge() ? 13107 : 13205, obj);
    }
}
