/*
 * Collects device and app facts for request parameters from system services, the package manager,
 * settings and the locale. Each getter reads live values on every call instead of caching them.
 * The singleton keeps the application context where there is one, so it outlives the activity it
 * may first have been given. getDeviceId falls back to a random UUID kept in InstallConfig's
 * preferences, and getCustomerId reuses that id.
 */
package com.bralaro.define;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bralaro.sdks.game.BralaRoSDK;

import java.util.Locale;
import java.util.UUID;

/**
 * The device fields the requests send. One instance, made on the first call with a context; every
 * getter gives "" when a value can't be had.
 */
public class DeviceInfo {

	private static DeviceInfo instance;

	/**
	 * The application context when available; otherwise the context that was given or the SDK's.
	 */
	private final Context context;

	private DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * With a null context the existing instance is returned (made on the SDK's context if there is
	 * none yet).
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		// Only the first call's context matters; contexts passed later are ignored even when they
		// are not null.
		if (instance == null) {
			Context ctx = context != null ? context : BralaRoSDK.getInstance().getContext();
			if (ctx != null && ctx.getApplicationContext() != null) {
				ctx = ctx.getApplicationContext();
			}
			instance = new DeviceInfo(ctx);
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The Android id, or a random id kept on the device when there is none.
	 */
	public String getDeviceId() {
		String androidId = getAndroidId();
		// An empty Android id, including one that could not be read, falls through to the stored
		// UUID.
		if (androidId.length() > 0) {
			return androidId;
		}
		SharedPreferences prefs = context.getSharedPreferences(InstallConfig.PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("device_uuid", null);
		// Generated once and committed synchronously, so later calls and restarts return the same
		// value until the app's data is cleared.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_uuid", id).commit();
		}
		return id;
	}

	public String getAndroidId() {
		try {
			return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	public String getMacAddress() {
		try {
			// Any exception, including a null service, gives "".
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return text(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return text(tm.getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public String getPhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return text(tm.getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	public String getCountryCode() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String iso = tm.getSimCountryIso();
			// The SIM's ISO code is upper-cased, so "de" becomes "DE". Without it the default
			// locale's country is used, which can itself be empty.
			if (iso != null && iso.length() > 0) {
				return iso.toUpperCase(Locale.US);
			}
		} catch (Exception e) {
		}
		return Locale.getDefault().getCountry();
	}

	private PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public String getAppVersionCode() {
		try {
			// versionCode is an int, turned into text such as "42".
			return String.valueOf(packageInfo().versionCode);
		} catch (Exception e) {
			return "";
		}
	}

	public String getAppVersionName() {
		try {
			return text(packageInfo().versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getScreenSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixel size as width*height, such as "720*1280".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public String getLanguage() {
		Locale locale = Locale.getDefault();
		// Language and country joined by a dash, such as "en-US"; a locale without a country gives
		// "en-".
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	/**
	 * "wifi", "mobile", the type name of another network, or "" with none.
	 */
	public String getNetType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return "";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "mobile";
			}
			// Any other network uses its type name in lower case, so "ETHERNET" becomes
			// "ethernet".
			return text(info.getTypeName()).toLowerCase(Locale.US);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The install referrer saved from the Play install broadcast.
	 */
	public String getCampaign() {
		return InstallConfig.getReferrer(context);
	}

	/**
	 * The game's channel from its manifest meta-data "bralaro_channel", "googleplay" without it.
	 */
	public String getChannel() {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Read with get rather than getString, so a number in the meta-data is also accepted
			// and turned into text.
			if (ai.metaData != null && ai.metaData.get("bralaro_channel") != null) {
				return String.valueOf(ai.metaData.get("bralaro_channel"));
			}
		} catch (Exception e) {
		}
		return "googleplay";
	}

	/**
	 * One customer per device install: the device id.
	 */
	public String getCustomerId() {
		return getDeviceId();
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
