package com.norretro.pay.view;

import org.json.JSONObject;

class PayChannelInfo {
    String code;
    String name;

    PayChannelInfo() {
    }

    /**
     * Missing keys read as empty strings through optString, so neither field is left null.
     */
    public static PayChannelInfo fromJson(JSONObject data) {
        PayChannelInfo channel = new PayChannelInfo();
        channel.name = data.optString("name");
        channel.code = data.optString("code");
        return channel;
    }
}
