/*
 * Reads the plugin's package name and token from the account's config JSON. Each getter fetches
 * the config again on every call, so nothing is cached here.
 */
package com.bralaro.sdks.plugin.panel;

import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.BralaRoSDK;

import org.json.JSONObject;

/**
 * The clean ("accelerate") plugin the game's config names: its package and the token it is
 * started with. Both come from the config JSON the server hands out ("sdk_package_name",
 * "sdk_token"); "" when the config has none.
 */
public class SdkInfo {

	/**
	 * A missing config or a missing key both give "", so callers get a string and never null.
	 */
	private static String configValue(String key) {
		JSONObject config = MobUserManager.getInstance().getConfigJson(BralaRoSDK.getInstance().getContext());
		return config == null ? "" : config.optString(key, "");
	}

	public static String getSdkPackageName() {
		return configValue("sdk_package_name");
	}

	public static String getSdkToken() {
		return configValue("sdk_token");
	}
}
