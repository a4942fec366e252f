/*
 * Applies the gateway's URL reply in a fixed order. It clears the manager's in-flight flag, checks
 * for status 1, sets the server clock, and puts the URLs into ServerConfig before starting push.
 * Only then does it save the config, decode sdkConfig, and set the gateway URL and service host.
 */
package com.bralaro.account;

import com.bralaro.define.InstallConfig;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.config.GameConfig;
import com.bralaro.util.DesUtil;
import com.bralaro.util.LogUtil;
import com.ixrodex.sdk.EventDispatcher;

import org.json.JSONObject;

/**
 * Keeps what /api/getUrl sends: the URLs in ServerConfig, the service host, gateway web URL and
 * config JSON in MobUserManager, the config strings in InstallConfig. A failure keeps nothing, so
 * the next network change (NetCheckUtil) fetches again.
 */
class UrlRequestCallback implements RequestListener {

	private final MobUserManager manager;

	UrlRequestCallback(MobUserManager manager) {
		this.manager = manager;
	}

	@Override
	public void requestDidStart(ApiRequest request) {
	}

	@Override
	public void requestDidSuccess(ApiRequest request, String response) {
		// Cleared first, before parsing, so even an unreadable reply lets the next requestUrls
		// start a fresh fetch.
		manager.urlRequestDone();
		try {
			JSONObject reply = new JSONObject(response);
			if (reply.optInt("status", 0) != 1) {
				LogUtil.debug("getUrl status " + reply.optInt("status", 0));
				return;
			}
			if (reply.has("time")) {
				// The reply's time is in seconds and is stored as milliseconds, so 12 becomes
				// 12000.
				EventDispatcher.INSTANCE.setServerTime(reply.getLong("time") * 1000L);
			}
			JSONObject data = reply.getJSONObject("data");
			ServerConfig.setUrls(data);
			BralaRoSDK.getInstance().startPush(); // the websocket address is known now
			JSONObject config = data.optJSONObject("config");
			if (config != null) {
				// Saved to storage and cached in the manager, so getConfigJson has it after a
				// restart, before the next fetch.
				InstallConfig.saveConfigString(manager.mContext, config.toString());
				manager.setConfigJson(config);
			}
			String sdkConfig = data.optString("sdkConfig", "");
			if (sdkConfig.length() > 0) {
				// The still-encrypted string is what gets saved; only the decrypted copy is loaded
				// into GameConfig. A decrypt or parse failure is logged and does not stop the
				// steps that follow.
				InstallConfig.saveConfig(manager.mContext, sdkConfig);
				try {
					GameConfig.load(new JSONObject(DesUtil.decrypt(sdkConfig)));
					BralaRoSDK.getInstance().onConfigLoaded();
				} catch (Throwable e) {
					LogUtil.debug("sdkConfig unreadable: " + e);
				}
			}
			// These run last, so any exception above (a reply without a data object, for example)
			// leaves both at their previous values.
			manager.setGwUrl(data.optString("gwUrl", ""));
			manager.setServiceHost(data.optString("serviceHost", ""));
		} catch (Exception e) {
			LogUtil.debug("getUrl reply unreadable: " + e);
		}
	}

	@Override
	public void requestDidFailed(ApiRequest request) {
		manager.urlRequestDone();
	}
}
