/*
 * Flattens a payment push JSON into fields; the opt getters give an empty string or zero for
 * missing keys, so a missing recommend_channel reads as 0.
 */
package com.norretro.pay;

import org.json.JSONObject;

public class PayResultInfo {
	String goldDesc;
	int channelId;
	String channelName;
	int recommendChannel;
	String recommendChannelName;
	String roleId;
	String serverId;
	int gameId;
	
	public PayResultInfo parse(JSONObject json) {
		// Quantity and name are joined with no space: "100" and "gems" give "100gems".
		goldDesc = json.optString("gold_quantity") + json.optString("gold_name");
		channelId = json.optInt("channel_id");
		channelName = json.optString("channel_name");
		recommendChannel = json.optInt("recommend_channel");
		recommendChannelName = json.optString("recommend_channel_name");
		roleId = json.optString("role_id");
		serverId=json.optString("server_id");
		gameId = json.optInt("game_id");
		return this;
	}
}
