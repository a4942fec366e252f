// Stand-in game server, popup part: /splash/popup (the popup ads after login and the exit ad),
// /splash/roll (scroll-bar announcements and account notices), /splash (splash pictures), and the
// pictures they name, served from this server under /splash/pictures/<name>. Tests and the example
// set the content up with popup(...), roll(...) and splash(...), which add to the lists "popups",
// "rollPopups" and "splash" and return the entry (change its fields to set a case up). Times are
// unix seconds, 0 = no limit.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class PopupRoutes {
	public static final String POPUP_LIST = "popups";
	public static final String ROLL_LIST = "rollPopups";
	public static final String SPLASH_LIST = "splash";
	public static final String PICTURES = "/splash/pictures/";

	private PopupRoutes() {
	}

	public static void register(GameServer s) {
		s.route("/splash/popup", (server, path, params) -> popups(server, params));
		s.route("/splash/roll", (server, path, params) -> all(server, ROLL_LIST, params));
		s.route("/splash", (server, path, params) -> all(server, SPLASH_LIST, params));
	}

	/** The popups of the asked popupType ("1" after login, "2" the exit ad). */
	static String popups(GameServer s, Map<String, String> params) throws Exception {
		String popupType = params.get("popupType");
		if (popupType == null || params.get("account") == null || params.get("client_id") == null) {
			return GameServer.error(100);
		}
		JSONArray data = new JSONArray();
		synchronized (s.lists) {
			for (JSONObject popup : s.list(POPUP_LIST)) {
				if (popupType.equals(popup.getJSONObject("data").getString("popup_type"))) {
					data.put(popup);
				}
			}
		}
		return GameServer.ok(data);
	}

	static String all(GameServer s, String list, Map<String, String> params) {
		if (params.get("client_id") == null || params.get("package") == null) {
			return GameServer.error(100);
		}
		JSONArray data = new JSONArray();
		synchronized (s.lists) {
			for (JSONObject item : s.list(list)) {
				data.put(item);
			}
		}
		return GameServer.ok(data);
	}

	/**
	 * A popup ad: popupType "1" (after login) or "2" (exit ad), type "1" a picture, else HTML text.
	 * Open to everyone (account_type 0, open_user_state 0, no recharge range, no time window);
	 * a tap opens open_param as a URL (open_type "1").
	 */
	public static JSONObject popup(GameServer s, int id, String popupType, String type, String title) throws Exception {
		JSONObject data = new JSONObject();
		data.put("type", type);
		data.put("popup_type", popupType);
		data.put("title", title);
		data.put("content", "<b>" + title + "</b>");
		data.put("picture_url", picture(s, "popup" + id + ".png", new Color(0x3366CC)));
		data.put("open_param", "http://127.0.0.1/ad/" + id);
		data.put("open_type", "1");
		data.put("account_type", 0);
		data.put("open_user_state", 0);
		data.put("recharge_min", 0);
		data.put("recharge_max", 0);
		return add(s, POPUP_LIST, entry(id, data));
	}

	/**
	 * A scroll-bar announcement (and account notice) shown online_time minutes after the sync, its
	 * title for frequency seconds; for levels 0..100 and every account type.
	 */
	public static JSONObject roll(GameServer s, int id, String title, int onlineTime, int frequency) throws Exception {
		JSONObject item = entry(id, null);
		item.put("create_time", System.currentTimeMillis() / 1000);
		item.put("data", rollData(title, onlineTime, frequency, id));
		return add(s, ROLL_LIST, item);
	}

	/** The data part of a roll entry (also what a 20008 push carries). */
	public static JSONObject rollData(String title, int onlineTime, int frequency, int id) throws Exception {
		JSONObject data = new JSONObject();
		data.put("title", title);
		data.put("content", "<p>" + title + "</p>");
		data.put("recharge_min", 0);
		data.put("recharge_max", 0);
		data.put("open_type", "1");
		data.put("open_param", "http://127.0.0.1/roll/" + id);
		data.put("account_type", 0);
		data.put("frequency", frequency);
		data.put("grade_min", 0);
		data.put("grade_max", 100);
		data.put("online_time", onlineTime);
		return data;
	}

	/** A splash picture entry; the picture is served by this server. */
	public static JSONObject splash(GameServer s, int id, String title) throws Exception {
		JSONObject data = new JSONObject();
		data.put("title", title);
		data.put("picture_url", picture(s, "splash" + id + ".png", new Color(0xCC6633)));
		return add(s, SPLASH_LIST, entry(id, data));
	}

	/** Serves a small solid PNG at /splash/pictures/<name>; returns its full address. */
	public static String picture(GameServer s, String name, Color color) throws Exception {
		BufferedImage image = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		final String body = "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
		s.route(PICTURES + name, (server, path, params) -> body);
		return s.getBaseUrl() + PICTURES + name;
	}

	private static JSONObject entry(int id, JSONObject data) throws Exception {
		JSONObject item = new JSONObject();
		item.put("id", id);
		item.put("status", 1);
		item.put("started_at", 0);
		item.put("ended_at", 0);
		if (data != null) {
			item.put("data", data);
		}
		return item;
	}

	private static JSONObject add(GameServer s, String list, JSONObject item) {
		List<JSONObject> items = s.list(list);
		synchronized (s.lists) {
			items.add(item);
		}
		return item;
	}
}
