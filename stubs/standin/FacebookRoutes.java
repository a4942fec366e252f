// Stand-in game server (see GameServer): the Facebook dialog's rewards. The like and invite rows
// are the named lists "fb_like" and "fb_invite", the share reward the first entry of "fb_share"
// (entries {id, count, reward, description, state, title, link, picture}; state 0 not reached,
// 1 to claim). A reward is granted once per account: after that its row answers state 2.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public final class FacebookRoutes {
	private FacebookRoutes() {
	}

	public static void register(GameServer s) {
		s.route("/facebook/likeList", new ListRoute("fb_like"));
		s.route("/facebook/inviteList", new ListRoute("fb_invite"));
		s.route("/facebook/shareInfo", new ListRoute("fb_share"));
		s.route("/facebook/likeReward", new RewardRoute("fb_like", true));
		s.route("/facebook/inviteReward", new RewardRoute("fb_invite", true));
		s.route("/facebook/shareReward", new RewardRoute("fb_share", false));
	}

	static boolean claimed(Account account, String id) {
		return ("," + account.extra.getOrDefault("fb_claimed", "") + ",").contains("," + id + ",");
	}

	/** The rows with this account's claims; the share page gets its one entry. */
	static final class ListRoute implements Route {
		private final String list;

		ListRoute(String list) {
			this.list = list;
		}

		@Override
		public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
			Account account = server.accounts.get(String.valueOf(params.get("userid")));
			if (account == null) {
				return GameServer.error(1001);
			}
			JSONArray rows = new JSONArray();
			for (JSONObject entry : server.list(list)) {
				JSONObject row = new JSONObject(entry.toString());
				if (claimed(account, row.optString("id"))) {
					row.put("state", 2);
				}
				rows.put(row);
			}
			if ("fb_share".equals(list)) {
				return rows.length() == 0 ? GameServer.error(1003) : GameServer.ok(rows.get(0));
			}
			return GameServer.ok(rows);
		}
	}

	/** Grants a row's reward once; like and invite rows must have reached it (state 1). */
	static final class RewardRoute implements Route {
		private final String list;
		private final boolean needsReached;

		RewardRoute(String list, boolean needsReached) {
			this.list = list;
			this.needsReached = needsReached;
		}

		@Override
		public String handle(GameServer server, String path, Map<String, String> params) throws Exception {
			Account account = server.accounts.get(String.valueOf(params.get("userid")));
			String id = params.get("id");
			if (account == null || id == null || claimed(account, id)) {
				return GameServer.error(1002);
			}
			List<JSONObject> rows = server.list(list);
			for (JSONObject row : rows) {
				if (id.equals(row.optString("id")) && (!needsReached || row.optInt("state") == 1)) {
					String done = account.extra.getOrDefault("fb_claimed", "");
					account.extra.put("fb_claimed", done.isEmpty() ? id : done + "," + id);
					return GameServer.ok(new JSONObject().put("id", id).put("state", 2));
				}
			}
			return GameServer.error(1002);
		}
	}
}
