/*
 * On a tap of a recommended amount, switches the view to an OtherPayChannelWebView for that
 * amount's payment param and the campaign's channel. It then broadcasts the choice with its
 * channel id, amount and currency.
 */
package com.norretro.pay.view;

import android.view.View;
import android.widget.AdapterView;

import com.ixrodex.sdk.push.PushService;
import com.bralaro.define.PaymentParam;

import org.json.JSONException;
import org.json.JSONObject;

class RecommendAmountClickListener implements AdapterView.OnItemClickListener {
    final OtherPayRecommendAmountView view;

    RecommendAmountClickListener(OtherPayRecommendAmountView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int action = 13104;
        PayAmount amount = this.view.amountAdapter.getAmount(position);
        PaymentParam param = this.view.buildPaymentParam(amount);
        // campaign must be non-null here; RecommendAmountCallback is where it is assigned.
        this.view.setupView(OtherPayChannelWebView.createView(this.view.getContext(), param, this.view.campaign.channelId, this.view.campaign.name));
        JSONObject data = new JSONObject();
        try {
            data.put("id", this.view.campaign.channelId);
            // amount.amount must parse as a float, e.g. "4.99".
            data.put("str1", Float.parseFloat(amount.amount));
            data.put("str2", amount.currency);
        } catch (JSONException e) {
        }
        // 13202 is used only when paymentParam exists and is not a coins charge; otherwise 13104
        // stays.
        if (!(this.view.paymentParam == null || this.view.paymentParam.isCoinsCharge())) {
            action = 13202;
        }
        PushService.broadcastData(this.view.getContext(), action, data);
    }
}
