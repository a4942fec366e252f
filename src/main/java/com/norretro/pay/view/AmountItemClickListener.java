package com.norretro.pay.view;

import android.view.View;
import android.widget.AdapterView;

import com.ixrodex.sdk.push.PushService;
import com.bralaro.define.PaymentParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the channel's web payment view for the chosen amount, then reports the choice.
 */
class AmountItemClickListener implements AdapterView.OnItemClickListener {
    final OtherPaySelectAmountView view;

    AmountItemClickListener(OtherPaySelectAmountView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PayAmount amount = this.view.adapter.getAmountAt(position);
        // The parameters are copied so the view's own paymentParam keeps the original amount and
        // currency. The report below reads those original values.
        PaymentParam newParam = this.view.paymentParam.copyParam();
        // amount.amount must parse as a float. If it does not, the exception escapes before the
        // view changes.
        newParam.setAmount(Float.parseFloat(amount.amount));
        newParam.setCurrency(amount.currency);
        this.view.setupView(OtherPayChannelWebView.createView(this.view.getContext(), newParam, this.view.channel.channelId, this.view.channel.name));
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", this.view.channel.channelId);
            // With a country, the fields shift: str1 holds the country, and amount and
            // currency move to str2 and str3.
            if (this.view.country != null) {
                obj.put("str1", this.view.country);
                obj.put("str2", this.view.paymentParam.getAmount());
                obj.put("str3", this.view.paymentParam.getCurrency());
            } else {
                obj.put("str1", this.view.paymentParam.getAmount());
                obj.put("str2", this.view.paymentParam.getCurrency());
            }
        } catch (JSONException e) {
        }
        if (this.view.country != null) {
            // Which event code is sent depends on whether a country was picked and whether the
            // charge is in coins.
            PushService.broadcastData(this.view.getContext(), this.view.paymentParam.isCoinsCharge() ? 13108 : 13206, obj);
        } else {
            PushService.broadcastData(this.view.getContext(), this.view.paymentParam.isCoinsCharge() ? 13104 : 13202, obj);
        }
    }
}
