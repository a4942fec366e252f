/*
 * Holds the SDK's network settings as process-wide statics. The game sets the gateway through
 * setGatewayUrl. Later setUrls copies the service URLs and two integer settings out of a server
 * reply. All other code reads them through the getters, so a URL read before setUrls has run is an
 * empty string.
 */
package com.bralaro.net;

import org.json.JSONObject;

/**
 * Server addresses and SDK switches. The gateway comes from the game at start; the other URLs
 * come from the gateway's /api/getUrl reply and are "" until then.
 */
public class ServerConfig {

	// 0: no upload-token server; other values: the normal servers
	public static int environment = 1;
	// SDK log switch (LogUtil)
	public static boolean showLog = false;
	public static boolean thailandMode = false;
	public static int debugLevel = 0;
	public static int sdkVersionCode = 0;
	// The game's client id
	public static String clientId = "";

	private static String gatewayUrl = "";
	private static String loginUrl = "";
	private static String apiUrl = "";
	private static String payUrl = "";
	private static String forumApiUrl = "";
	private static String pushUrl = "";
	private static String webSocketUrl = "";

	public static String getGatewayUrl() {
		return gatewayUrl;
	}

	public static void setGatewayUrl(String url) {
		// A null URL is stored as "", so getGatewayUrl never returns null.
		gatewayUrl = url == null ? "" : url;
	}

	public static String getLoginUrl() {
		return loginUrl;
	}

	public static String getApiUrl() {
		return apiUrl;
	}

	public static String getPayUrl() {
		return payUrl;
	}

	public static String getForumApiUrl() {
		return forumApiUrl;
	}

	public static String getPushUrl() {
		return pushUrl;
	}

	public static String getWebSocketUrl() {
		return webSocketUrl;
	}

	/**
	 * Keeps the URLs of an /api/getUrl reply's data object; keys that are missing keep their value.
	 */
	public static void setUrls(JSONObject data) {
		// Each key falls back to the current value. For example, a reply holding only apiUrl
		// changes apiUrl and leaves every other field as it was. The data object itself must not
		// be null.
		loginUrl = data.optString("loginUrl", loginUrl);
		apiUrl = data.optString("apiUrl", apiUrl);
		payUrl = data.optString("payUrl", payUrl);
		// The reply key is forumUrl, not the field name. Below, the key websocketUrl also differs
		// from the field name in case.
		forumApiUrl = data.optString("forumUrl", forumApiUrl);
		pushUrl = data.optString("pushUrl", pushUrl);
		webSocketUrl = data.optString("websocketUrl", webSocketUrl);
		debugLevel = data.optInt("debugLevel", debugLevel);
		sdkVersionCode = data.optInt("sdkVersionCode", sdkVersionCode);
	}
}
