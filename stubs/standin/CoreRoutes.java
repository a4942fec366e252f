// Stand-in game server, core part: /api/getUrl (the server addresses, all pointing back at this
// server, the push websocket at the PushServer given with setPushUrl, the config JSON and the
// DES-encrypted SDK config), /tracking/install (install tracking, kept in list "installs") and
// /statistice/floatButton (float-menu button reports, flag checked, kept in list "floatButton").
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public final class CoreRoutes {
	/** the salt ClickReporter puts into the float-button flag */
	public static final String FLOAT_BUTTON_SALT = "FLAG_SALT_PLACEHOLDER";

	private CoreRoutes() {
	}

	public static void register(GameServer s) {
		try {
			s.config.put("bralaRoCs", "cs-on");
			s.config.put("recharge_record", "");
			s.config.put("rankType", 1);
			s.config.put("topicType", 1);
			s.config.put("openCoins", 1);
			JSONObject notice = new JSONObject();
			notice.put("isShowClose", "1");
			notice.put("content", "<p>Welcome to the game.</p>");
			s.config.put("notice", notice);
			s.sdkConfig.put("FBid", "");
			s.sdkConfig.put("isRecommendCharge", 1);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s.route("/api/getUrl", (server, path, params) -> getUrl(server));
		s.route("/tracking/install", (server, path, params) -> install(server, params));
		s.route("/statistice/floatButton", (server, path, params) -> floatButton(server, params));
	}

	/** the /api/getUrl reply (a test may change it before answering) */
	public static String getUrl(GameServer s) throws Exception {
		String base = s.getBaseUrl();
		JSONObject data = new JSONObject();
		data.put("loginUrl", base);
		data.put("apiUrl", base);
		data.put("payUrl", base);
		data.put("forumUrl", base);
		data.put("pushUrl", base + "/push/report");
		data.put("websocketUrl", s.getPushUrl() != null ? s.getPushUrl() : "ws://127.0.0.1:1/");
		data.put("gwUrl", base);
		data.put("serviceHost", base);
		data.put("debugLevel", 1);
		data.put("sdkVersionCode", 1);
		JSONObject config = new JSONObject(s.config.toString());
		if (!config.has("giftUrl")) {
			config.put("giftUrl", base + "/account/gift");
		}
		if (!config.has("fbUrl")) {
			config.put("fbUrl", base + "/fb/like");
		}
		data.put("config", config);
		data.put("sdkConfig", GameServer.desEncrypt(s.sdkConfig.toString()));
		JSONObject reply = new JSONObject(GameServer.ok(data));
		reply.put("time", System.currentTimeMillis() / 1000);
		return reply.toString();
	}

	static String install(GameServer s, Map<String, String> params) throws Exception {
		if (params.get("time") == null || params.get("flag") == null) {
			return GameServer.error(101);
		}
		JSONObject install = new JSONObject();
		for (Map.Entry<String, String> e : params.entrySet()) {
			install.put(e.getKey(), e.getValue());
		}
		List<JSONObject> installs = s.list("installs");
		synchronized (s.lists) {
			installs.add(install);
		}
		return GameServer.ok(null);
	}

	/** The flag must be md5(btn + userid + salt + time), as ClickReporter makes it. */
	static String floatButton(GameServer s, Map<String, String> params) throws Exception {
		String btn = params.get("btn");
		String userid = params.get("userid");
		String time = params.get("time");
		String flag = params.get("flag");
		if (btn == null || userid == null || time == null || flag == null
				|| !flag.equals(GameServer.md5(btn + userid + FLOAT_BUTTON_SALT + time))) {
			return GameServer.error(102);
		}
		JSONObject report = new JSONObject();
		for (Map.Entry<String, String> e : params.entrySet()) {
			report.put(e.getKey(), e.getValue());
		}
		List<JSONObject> reports = s.list("floatButton");
		synchronized (s.lists) {
			reports.add(report);
		}
		return GameServer.ok(null);
	}
}
