/*
 * Wraps one private SharedPreferences file in static getter/setter pairs, each pair sharing a
 * fixed key or a key built from its arguments. The device keeps install state, the server config,
 * dragged on-screen positions, per-email, per-role and per-message values, and a JSON list of
 * store orders across launches. Most writes use commit, which blocks the caller until the disk
 * write ends. The avatar, message-read and reported writes use apply, which returns at once. Every
 * getter supplies a default, so a fresh install reads empty strings, false, 0 or null instead of
 * failing.
 */
package com.bralaro.define;

import org.json.JSONObject;
import org.json.JSONException;
import org.json.JSONArray;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values the SDK keeps on the device, each in the SharedPreferences file PREFS.
 */
public class InstallConfig {

	public static final String PREFS = "vsgm_install_config";

	/**
	 * MODE_PRIVATE keeps the file readable by this app only; every accessor here opens the same
	 * file name.
	 */
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setReferrer(Context context, String referrer) {
		prefs(context).edit().putString("referrer", referrer).commit();
	}

	public static String getReferrer(Context context) {
		return prefs(context).getString("referrer", "");
	}

	/**
	 * False until markInstalled has run once; no method here sets it back to false.
	 */
	public static boolean isInstalled(Context context) {
		return prefs(context).getBoolean("installed", false);
	}

	public static void markInstalled(Context context) {
		prefs(context).edit().putBoolean("installed", true).commit();
	}

	/**
	 * The encrypted SDK config as the server sent it (DesUtil decrypts it). It is also kept in the
	 * default preferences under "sdk_config_str", where the coin shop reads it.
	 */
	public static void saveConfig(Context context, String cipherText) {
		prefs(context).edit().putString("config", cipherText).commit();
		// This second copy goes to the app's default preferences, a separate file from PREFS, so
		// readers of either file find the same cipher text.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sdk_config_str", cipherText).commit();
	}

	public static String getConfig(Context context) {
		return prefs(context).getString("config", "");
	}

	/**
	 * The plain config JSON of the /api/getUrl reply.
	 */
	public static void saveConfigString(Context context, String json) {
		prefs(context).edit().putString("config_string", json).commit();
	}

	public static String getConfigString(Context context) {
		return prefs(context).getString("config_string", "");
	}

	/**
	 * Where the player left the float icon (px, docked x), or null before the first drag.
	 */
	public static int[] getSavedIconPosition(Context context) {
		SharedPreferences p = prefs(context);
		// Only the x key is tested because saveIconPosition always writes x and y together;
		// returning null, not {0, 0}, lets callers tell "never dragged" from a real top-left
		// position.
		if (!p.contains("float_icon_x")) {
			return null;
		}
		return new int[] { p.getInt("float_icon_x", 0), p.getInt("float_icon_y", 0) };
	}

	public static void saveIconPosition(Context context, int x, int y) {
		prefs(context).edit().putInt("float_icon_x", x).putInt("float_icon_y", y).commit();
	}

	/**
	 * Where the player dragged the scroll-ad strip (px), or null before the first drag.
	 */
	public static int[] getSavedScrollPosition(Context context) {
		SharedPreferences p = prefs(context);
		// Same rule as the icon: x and y are saved in one edit, so the x key alone tells whether a
		// position exists.
		if (!p.contains("scroll_ad_x")) {
			return null;
		}
		return new int[] { p.getInt("scroll_ad_x", 0), p.getInt("scroll_ad_y", 0) };
	}

	/**
	 * The scroll-ad strip's position, written while it is dragged (ShowScrollAdView).
	 */
	public static void saveScrollPosition(Context context, int x, int y) {
		prefs(context).edit().putInt("scroll_ad_x", x).putInt("scroll_ad_y", y).commit();
	}

	/**
	 * When the forgotten-password mail last went to this email (ms), 0 when never.
	 */
	public static long getForgetPasswordTime(Context context, String email) {
		// Each address gets its own key, the prefix plus the email exactly as passed, so spellings
		// that differ only in case keep separate timestamps.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("forget_pw_" + email, 0L);
	}

	public static void saveForgetPasswordTime(Context context, String email, long time) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("forget_pw_" + email, time).commit();
	}

	/**
	 * Saves a Google Play order (GPOrder JSON), replacing the saved one with the same orderId.
	 */
	public static void saveOrder(JSONObject order, Context context) {
		// Rebuilds the list without any entry whose orderId equals the new one, then appends the
		// new order last. A re-saved order therefore moves to the end: saved [A, B, C] plus a new
		// B gives [A, C, B]. Entries that are not JSON objects are dropped during the copy.
		JSONArray saved = getOrders(context);
		JSONArray orders = new JSONArray();
		for (int i = 0; i < saved.length(); i++) {
			JSONObject old = saved.optJSONObject(i);
			if (old != null && !old.optString("orderId").equals(order.optString("orderId"))) {
				orders.put(old);
			}
		}
		orders.put(order);
		prefs(context).edit().putString("gp_orders", orders.toString()).commit();
	}

	/**
	 * A missing key reads as "[]" and unparseable text as an empty array, so callers always get a
	 * non-null array.
	 */
	public static JSONArray getOrders(Context context) {
		try {
			return new JSONArray(prefs(context).getString("gp_orders", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * Avatar URL last known for one role, or null when none is kept.
	 */
	public static String getAvatar(Context context, String userId, String roleId, String serverId) {
		// The key joins the three ids with underscores, e.g. user 7, role 3, server 1 gives
		// avatar_7_3_1. A stored empty string is returned as null, the same as a missing key.
		String url = prefs(context).getString("avatar_" + userId + "_" + roleId + "_" + serverId, null);
		return url == null || url.length() == 0 ? null : url;
	}

	public static void saveAvatar(Context context, String userId, String roleId, String serverId, String url) {
		prefs(context).edit().putString("avatar_" + userId + "_" + roleId + "_" + serverId, url).apply();
	}

	/**
	 * Personal (type 0) messages opened on this device.
	 */
	public static boolean isMessageRead(Context context, String messageId) {
		// One boolean key per message id; unread is the default, and no method here sets a message
		// back to unread.
		return prefs(context).getBoolean("message_read_" + messageId, false);
	}

	public static void markMessageRead(Context context, String messageId) {
		prefs(context).edit().putBoolean("message_read_" + messageId, true).apply();
	}

	/**
	 * Set when the server took the report StatusRequestCallback answers.
	 */
	public static void markReported(Context context) {
		// Written with apply, so this returns before the value reaches disk, unlike the commit
		// writes used for most keys.
		prefs(context).edit().putBoolean("reported", true).apply();
	}

}
