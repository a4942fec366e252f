/*
 * Keeps one static JSONObject. load sets it from the server's reply, and get falls back to the
 * decrypted copy stored on the device only when it is given a Context. The public getters each
 * read one key, returning null or false when the config or the key is missing.
 */
package com.bralaro.sdks.game.config;

import android.content.Context;
import android.text.TextUtils;

import com.bralaro.define.InstallConfig;
import com.bralaro.util.DesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The decrypted SDK config the server sends ("sdkConfig" of /api/getUrl): clean_action,
 * float_icon_position [x,y], scroll_position [x,y,w], ad_size [w,h,interval] and boolean flags
 * such as float_icon_hide.
 */
public class GameConfig {

	private static JSONObject config;

	public static synchronized void load(JSONObject sdkConfig) {
		config = sdkConfig;
	}

	/**
	 * The last loaded config, else the one kept on the device, else null.
	 */
	private static synchronized JSONObject get(Context context) {
		if (config == null && context != null) {
			String cipher = InstallConfig.getConfig(context);
			if (!TextUtils.isEmpty(cipher)) {
				try {
					config = new JSONObject(DesUtil.decrypt(cipher));
				} catch (Throwable e) {
					// A failed decrypt or parse leaves the config null, so the next call with a
					// Context tries again.
					config = null;
				}
			}
		}
		return config;
	}

	/**
	 * A URL or an action type for the clean button, null when not set.
	 */
	public static String getCleanAction() {
		// get(null) never reads the stored copy, so this returns null until load, or a readFlag
		// call with a Context, has filled the static config.
		JSONObject c = get(null);
		if (c == null || TextUtils.isEmpty(c.optString("clean_action", ""))) {
			return null;
		}
		return c.optString("clean_action");
	}

	public static int[] getDefaultIconPosition() {
		return intArray(get(null), "float_icon_position");
	}

	public static int[] getDefaultScrollPosition() {
		return intArray(get(null), "scroll_position");
	}

	public static boolean readFlag(Context context, String key) {
		JSONObject c = get(context);
		return c != null && c.optBoolean(key, false);
	}

	public int[] getAdSize() {
		return intArray(get(null), "ad_size");
	}

	private static int[] intArray(JSONObject c, String key) {
		if (c == null) {
			return null;
		}
		JSONArray array = c.optJSONArray(key);
		if (array == null) {
			return null;
		}
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++) {
			// optInt gives 0 for an element that is not a number, so [5,"a"] becomes {5, 0}.
			values[i] = array.optInt(i);
		}
		return values;
	}
}
