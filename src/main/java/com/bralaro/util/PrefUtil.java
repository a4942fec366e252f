/*
 * Reads and writes strings in the private preferences file PREFS. Every call fetches the
 * preferences from the given context again.
 */
package com.bralaro.util;

import android.content.Context;

/**
 * SDK settings kept as strings in one preferences file, shared with the push service (client id,
 * environment, log switch).
 */
public class PrefUtil {
	public static final String PREFS = "vsgm_sdk_pref";

	public static String getString(Context context, String key) {
		// A missing key gives "".
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String def) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously, so the value is stored before putString returns, and a
		// caller on the UI thread waits for the write.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
