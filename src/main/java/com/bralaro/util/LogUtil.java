/*
 * Thin wrappers over android.util.Log. Each checks ServerConfig.showLog on every call, so changing
 * the flag at runtime takes effect from the next line. log and debug both write at debug level.
 */
package com.bralaro.util;

import android.util.Log;

import com.bralaro.net.ServerConfig;

/**
 * SDK log lines under one tag; nothing is written unless ServerConfig.showLog is set.
 */
public class LogUtil {
	public static final String TAG = "BralaRoSDK";

	public static void log(String msg) {
		if (ServerConfig.showLog) {
			// String.valueOf logs a null message as the text "null" rather than passing null to
			// Log.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void debug(String msg) {
		if (ServerConfig.showLog) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void info(String msg) {
		if (ServerConfig.showLog) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void verbose(String msg) {
		if (ServerConfig.showLog) {
			Log.v(TAG, String.valueOf(msg));
		}
	}
}
