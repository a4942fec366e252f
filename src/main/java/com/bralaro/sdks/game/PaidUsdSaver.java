/*
 * Event listener that stores the reported paid_usd value as a string in the activity's private
 * "paidUsd" preferences.
 */
package com.bralaro.sdks.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrodex.sdk.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

class PaidUsdSaver implements EventListener {
    final BralaRoSDK sdk;

    PaidUsdSaver(BralaRoSDK sdk) {
        this.sdk = sdk;
    }

    public void onEvent(JSONObject jsonObject) {
        try {
            // getString throws when paid_usd is absent, so nothing is written in that case.
            String paidUsd = jsonObject.getString("paid_usd");
            SharedPreferences sp = sdk.activity.getSharedPreferences("paidUsd", Context.MODE_PRIVATE);
            // commit writes synchronously, replacing any earlier value under the same key.
            sp.edit().putString("paidUsd", paidUsd).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
