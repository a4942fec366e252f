/*
 * Describes one payment channel parsed from JSON, with its amounts, icons, name and bonus window,
 * all kept as strings. It also keeps the time of the user's last click on it in SharedPreferences,
 * in a file per ServerConfig.environment and under a key per channelId. RecommendCampaignAdapter
 * sorts campaigns by that clickTime.
 */
package com.norretro.pay.view;

import android.content.Context;

import com.ixrodex.sdk.EventDispatcher;
import com.bralaro.net.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayCampaign {
    PayAmount[] amounts;
    String channelId;
    /**
     * −1 marks the time as not loaded yet; loadClickTime reads storage only while the value is
     * negative, so once a non-negative value is set it is not read again.
     */
    long clickTime = -1;
    String iconBig;
    String iconSmall;
    String isHot;
    String name;
    String payType;
    String presentExpired;
    String presentRate;
    String presentStart;

    public PayCampaign loadClickTime(Context context) {
        if (this.clickTime < 0) {
            this.clickTime = context.getSharedPreferences("pay_campaign_click_" + ServerConfig.environment, 0).getLong("campaign_id_" + this.channelId, 9000000000000L);
        }
        return this;
    }

    public PayCampaign saveClickTime(Context context) {
        this.clickTime = EventDispatcher.INSTANCE.currentServerTime();
        // commit writes the value synchronously before returning.
        context.getSharedPreferences("pay_campaign_click_" + ServerConfig.environment, 0).edit().putLong("campaign_id_" + this.channelId, this.clickTime).commit();
        return this;
    }

    public static PayCampaign fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PayCampaign campaign = new PayCampaign();
        campaign.iconBig = json.optString("icon_big");
        campaign.iconSmall = json.optString("icon_small");
        campaign.name = json.optString("name");
        campaign.channelId = json.optString("channel_id");
        campaign.presentRate = json.optString("present_rate");
        campaign.presentExpired = json.optString("present_expired");
        campaign.presentStart = json.optString("present_start");
        campaign.payType = json.optString("pay_type");
        campaign.isHot = json.optString("is_hot");
        JSONArray arr = json.optJSONArray("amounts");
        // A missing or empty "amounts" array gives an empty array, never null; elements that are
        // not objects become null entries.
        if (arr == null || arr.length() <= 0) {
            campaign.amounts = new PayAmount[0];
        } else {
            campaign.amounts = new PayAmount[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
                campaign.amounts[i] = PayAmount.fromJson(arr.optJSONObject(i));
            }
        }
        return campaign;
    }
}
