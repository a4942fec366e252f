// Stand-in game server, push part: answers the push report (the SDK's ServerConfig.getPushUrl(),
// POST type, id = the highest push id the device has shown, time, user_id, device_id = the push
// token, device params). It keeps every report in the list "push_reports" and answers
// {status:1, data:[the pushes newer than id, for this user or for all], Interval}. Tests and the
// example add pushes with addPush.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushRoutes {
	/** The path of the push report; /api/getUrl hands out the base URL + this path as pushUrl. */
	public static final String PATH = "/push/report";
	/** Seconds the SDK should wait before its next report. */
	public static final int INTERVAL = 300;

	private PushRoutes() {
	}

	public static void register(GameServer s) {
		s.route(PATH, new Route() {
			@Override
			public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
				return report(server, params);
			}
		});
	}

	/**
	 * Adds a push the next report answers (userId null: for every user). type 1 opens the URL in
	 * data, type 2 the app described by the JSON in data, other types the game.
	 */
	public static JSONObject addPush(GameServer s, int id, String taskId, String title, String message, int type,
			String data, String userId) {
		JSONObject push = new JSONObject();
		try {
			push.put("id", id);
			push.put("task_id", taskId != null ? taskId : "");
			push.put("title", title);
			push.put("message", message);
			push.put("type", type);
			push.put("data", data != null ? data : "");
			push.put("allow_repeat", false);
			if (userId != null) {
				push.put("user_id", userId);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		List<JSONObject> pushes = list(s, "pushes");
		synchronized (pushes) {
			pushes.add(push);
		}
		return push;
	}

	static String report(GameServer s, Map<String, String> params) throws Exception {
		int lastId;
		try {
			lastId = Integer.parseInt(params.get("id"));
		} catch (Exception e) {
			return GameServer.error(101);
		}
		String userId = params.get("user_id");
		JSONObject report = new JSONObject();
		for (Map.Entry<String, String> e : params.entrySet()) {
			report.put(e.getKey(), e.getValue());
		}
		List<JSONObject> reports = list(s, "push_reports");
		synchronized (reports) {
			reports.add(report);
		}
		JSONArray data = new JSONArray();
		List<JSONObject> pushes = list(s, "pushes");
		synchronized (pushes) {
			for (JSONObject push : pushes) {
				String target = push.optString("user_id", null);
				if (push.optInt("id") > lastId && (target == null || target.equals(userId))) {
					data.put(push);
				}
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("status", 1);
		reply.put("data", data);
		reply.put("Interval", INTERVAL);
		return reply.toString();
	}

	private static List<JSONObject> list(GameServer s, String name) {
		synchronized (s.lists) {
			List<JSONObject> list = s.lists.get(name);
			if (list == null) {
				list = new ArrayList<JSONObject>();
				s.lists.put(name, list);
			}
			return list;
		}
	}
}
