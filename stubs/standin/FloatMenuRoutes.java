// Stand-in game server, float-menu part: /splash/level, the level and task messages the float
// icon shows. The messages are the list "splashLevel" (tests and the example add to it), each
// {id, status (0 = withdrawn), started_at, ended_at (unix s), data{title, content, grade_min,
// grade_max, open_type, open_param, account_type, task_id}}; the reply sends them all. It also puts
// the float icon's default place and the drop-zone flag into the SDK config /api/getUrl sends.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public final class FloatMenuRoutes {
	/** the list /splash/level answers with */
	public static final String LEVEL_LIST = "splashLevel";

	private FloatMenuRoutes() {
	}

	public static void register(GameServer s) {
		try {
			// the float icon starts at the right edge, 40 % down, and may be dropped on the drop zone
			s.sdkConfig.put("float_icon_position", new JSONArray("[100, 40]"));
			s.sdkConfig.put("float_icon_hide", true);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s.route("/splash/level", (server, path, params) -> level(server, params));
	}

	static String level(GameServer s, Map<String, String> params) {
		if (params.get("releasePlatform") == null) {
			return GameServer.error(100);
		}
		JSONArray data = new JSONArray();
		List<JSONObject> list = s.list(LEVEL_LIST);
		synchronized (s.lists) {
			for (JSONObject message : list) {
				data.put(message);
			}
		}
		return GameServer.ok(data);
	}

	/** A message for the list: shown from level min to max, opening (openType, openParam). */
	public static JSONObject message(int id, int status, long startedAt, long endedAt, String title,
			String content, int gradeMin, int gradeMax, int openType, String openParam) {
		try {
			JSONObject data = new JSONObject();
			data.put("title", title);
			data.put("content", content);
			data.put("grade_min", gradeMin);
			data.put("grade_max", gradeMax);
			data.put("open_type", openType);
			data.put("open_param", openParam);
			data.put("account_type", 0);
			data.put("task_id", "");
			JSONObject message = new JSONObject();
			message.put("id", id);
			message.put("status", status);
			message.put("started_at", startedAt);
			message.put("ended_at", endedAt);
			message.put("data", data);
			return message;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
