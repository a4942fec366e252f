/*
 * Handles a tap in the country list. The tapped country's code and the host's payment parameters
 * open an OtherPaySelectCampaignByCountryView in place of the list. An event carrying the code as
 * str1 is then broadcast, with its event number chosen by whether the charge is in coins.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.AdapterView;

import com.ixrodex.sdk.push.PushService;

import org.json.JSONException;
import org.json.JSONObject;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final OtherPaySelectCountryView view;

    CountryItemClickListener(OtherPaySelectCountryView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.view.setupView(OtherPaySelectCampaignByCountryView.createView(this.view.getContext(), this.view.paymentParam, this.view.adapter.getCountryAt(position).code));
        JSONObject obj = new JSONObject();
        try {
            obj.put("str1", this.view.adapter.getCountryAt(position).code);
        } catch (JSONException e) {
        }
        PushService.broadcastData(this.view.getContext(), this.view.paymentParam.isCoinsCharge() ? 13106 : 13204, obj);
    }
}
