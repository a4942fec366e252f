// Stand-in game server, community part: the forum API the community window calls (ranks, follows,
// profiles, topic lists, avatar upload, the message inbox) and the two forum web pages, answered
// from lists the server keeps. A player is named by user id, role id and server id; the SDK sends
// the caller's as games-user-id / games-role-id / games-server-id.
//   "communityRoles"    roles: {user_id, role_id, server_id, role_name, server_name, level, career,
//                       power, gold, power_rank, last_power_rank, gold_rank, last_gold_rank, avatar}
//   "communityFollows"  {follower, followed}: role keys "user|role|server"
//   "communityTopics"   {id, title, likes, replies, follows, time, author (key),
//                       followed_by [keys], replied_by [keys]}
//   "communityMessages" {id, to (key), kind "activity"|"system", type, user_id, role_id, server_id,
//                       role_name, sender_name, content, topic_id, time, read}
//   "communityRankNotes" {rank "fighting"|"money", subject, content}
// Errors are {"status":0,"code":n}: 401 unknown caller, 404 unknown role, 409 already so, 400 bad call.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each route reads the parsed parameter map p and answers a JSON string from GameServer.ok or
 * error. Shared state lives in the server's named lists: routes read copies through snapshot and
 * make their writes while holding the lock on s.lists.
 */
public final class CommunityRoutes {
	public static final String ROLES = "communityRoles";
	public static final String FOLLOWS = "communityFollows";
	public static final String TOPICS = "communityTopics";
	public static final String MESSAGES = "communityMessages";
	public static final String RANK_NOTES = "communityRankNotes";

	private CommunityRoutes() {
	}

	/**
	 * Both rank routes share rank() and differ only in the field they sort on. The three topic
	 * routes share topics() and differ only in which topic field must hold the role key.
	 * /follow/all answers a whole profile, not a list of follows.
	 */
	public static void register(GameServer s) {
		s.route("/rank/fighting", (server, path, p) -> rank(server, p, "power"));
		s.route("/rank/money", (server, path, p) -> rank(server, p, "gold"));
		s.route("/follow/all", (server, path, p) -> profile(server, p));
		s.route("/follow/rank", (server, path, p) -> followedRanks(server, p));
		s.route("/follow/topic", (server, path, p) -> topics(server, p, "followed_by"));
		s.route("/topic/publish", (server, path, p) -> topics(server, p, "author"));
		s.route("/topic/reply", (server, path, p) -> topics(server, p, "replied_by"));
		s.route("/user/role_follow_create", (server, path, p) -> follow(server, p, true));
		s.route("/user/role_follow_cancel", (server, path, p) -> follow(server, p, false));
		s.route("/user/avatar", (server, path, p) -> avatar(server));
		s.route("/message/activity", (server, path, p) -> messages(server, p, "activity"));
		s.route("/message/system", (server, path, p) -> messages(server, p, "system"));
		s.route("/message/activity_set_read", (server, path, p) -> setRead(server, p));
		s.route("/message/delete", (server, path, p) -> delete(server, p));
		// The forum pages are fixed HTML; /forum/topic puts topic_id into the text as given, so a
		// missing id shows as "topic null".
		s.route("/forum", (server, path, p) -> page("Forum", "topic list"));
		s.route("/forum/topic", (server, path, p) -> page("Topic", "topic " + p.get("topic_id")));
	}

	// ---- test and example helpers ----

	public static JSONObject role(String userId, String roleId, String serverId, String name, int level,
			long power, long gold) {
		// Builds an entry for the roles list without avatar or rank fields. server_name is "S"
		// plus the server id, so server "3" gives "S3", and career is always Warrior.
		try {
			JSONObject r = new JSONObject();
			r.put("user_id", userId);
			r.put("role_id", roleId);
			r.put("server_id", serverId);
			r.put("role_name", name);
			r.put("server_name", "S" + serverId);
			r.put("level", level);
			r.put("career", "Warrior");
			r.put("power", power);
			r.put("gold", gold);
			return r;
		} catch (Exception e) {
			// On Android, put declares the checked JSONException, so it is rethrown unchecked here
			// and in the other builders.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new topic starts with zero counters and empty followed_by and replied_by arrays. topicsOf
	 * matches a role key against these arrays, so a key must be added to one of them before the
	 * topic shows under /follow/topic or /topic/reply.
	 */
	public static JSONObject topic(int id, String title, String author, long time) {
		try {
			JSONObject t = new JSONObject();
			t.put("id", String.valueOf(id));
			t.put("title", title);
			t.put("likes", 0);
			t.put("replies", 0);
			t.put("follows", 0);
			t.put("time", time);
			t.put("author", author);
			t.put("followed_by", new JSONArray());
			t.put("replied_by", new JSONArray());
			return t;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A message to the role key "to"; kind "activity" (personal) or "system". */
	public static JSONObject message(int id, String to, String kind, int type, JSONObject from, String content,
			String topicId, long time) {
		try {
			JSONObject m = new JSONObject();
			m.put("id", String.valueOf(id));
			m.put("to", to);
			m.put("kind", kind);
			m.put("type", type);
			// With from null, the sender id fields are left out and the sender name becomes "GM".
			if (from != null) {
				m.put("user_id", from.optString("user_id"));
				m.put("role_id", from.optString("role_id"));
				m.put("server_id", from.optString("server_id"));
				m.put("role_name", from.optString("role_name"));
			}
			m.put("sender_name", from != null ? from.optString("role_name") : "GM");
			m.put("content", content);
			// A null topicId is stored as "", and read starts at 0, which messages() counts as
			// unread.
			m.put("topic_id", topicId == null ? "" : topicId);
			m.put("time", time);
			m.put("read", 0);
			return m;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Joins the three ids with '|', so ("u1", "r2", "3") gives "u1|r2|3". A null part becomes the
	 * text "null".
	 */
	public static String key(String userId, String roleId, String serverId) {
		return userId + "|" + roleId + "|" + serverId;
	}

	/**
	 * optString turns a missing id into "", not "null", so this key and one built from null
	 * strings differ.
	 */
	public static String key(JSONObject role) {
		return key(role.optString("user_id"), role.optString("role_id"), role.optString("server_id"));
	}

	// ---- routes ----

	static String rank(GameServer s, Map<String, String> p, String field) throws Exception {
		String me = caller(p);
		List<JSONObject> roles = snapshot(s, ROLES);
		// Sorts a copy in descending order of the field, so rank 1 holds the largest value.
		// Collections.sort is stable, so ties keep their list order.
		Collections.sort(roles, (a, b) -> Long.compare(b.optLong(field), a.optLong(field)));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// myRank stays 0 when the caller has no role in the list, and "me" is then "0".
		int myRank = 0;
		// Every role becomes a row before paging, so myRank is the position in the whole list, not
		// in the page shown.
		for (int i = 0; i < roles.size(); i++) {
			JSONObject row = roleRow(s, roles.get(i), me);
			row.put("value", roles.get(i).optLong(field));
			rows.add(row);
			if (key(roles.get(i)).equals(me)) {
				myRank = i + 1;
			}
		}
		JSONObject data = pageOf(rows, p);
		data.put("me", String.valueOf(myRank));
		String rank = "power".equals(field) ? "fighting" : "money";
		// When several notes name this rank, the last one wins, because each match overwrites
		// "message".
		for (JSONObject note : snapshot(s, RANK_NOTES)) {
			if (rank.equals(note.optString("rank"))) {
				data.put("message", new JSONObject().put("subject", note.optString("subject"))
						.put("content", note.optString("content")));
			}
		}
		return GameServer.ok(data);
	}

	static String profile(GameServer s, Map<String, String> p) throws Exception {
		String me = caller(p);
		String target = key(p.get("user_id"), p.get("role_id"), p.get("server_id"));
		JSONObject role = findRole(s, target);
		if (role == null) {
			return error(404);
		}
		JSONObject data = new JSONObject();
		data.put("detail", roleRow(s, role, me));
		// rank holds the roles the target follows (total and first 2), and topic holds the topics
		// the target follows (first 3).
		List<JSONObject> ranks = followedBy(s, target, me);
		data.put("rank", new JSONObject().put("total", ranks.size()).put("data", head(ranks, 2)));
		List<JSONObject> topics = topicsOf(s, target, "followed_by");
		data.put("topic", new JSONObject().put("total", topics.size()).put("data", head(topics, 3)));
		// Activity messages appear only when the caller views their own profile; otherwise message
		// has total 0 and empty data.
		List<JSONObject> messages = target.equals(me) ? messagesOf(s, target, "activity") : new ArrayList<JSONObject>();
		data.put("message", new JSONObject().put("total", messages.size()).put("data", head(messages, 2)));
		return GameServer.ok(data);
	}

	static String followedRanks(GameServer s, Map<String, String> p) throws Exception {
		String me = caller(p);
		// Without user_id, the list holds the caller's own follows. is_follow in each row is still
		// computed for the caller.
		String target = p.get("user_id") != null ? key(p.get("user_id"), p.get("role_id"), p.get("server_id")) : me;
		return GameServer.ok(pageOf(followedBy(s, target, me), p));
	}

	static String topics(GameServer s, Map<String, String> p, String field) throws Exception {
		// Without user_id the caller is the target. No role lookup is made, so an unknown key
		// gives an empty page with total 0.
		String target = p.get("user_id") != null ? key(p.get("user_id"), p.get("role_id"), p.get("server_id")) : caller(p);
		return GameServer.ok(pageOf(topicsOf(s, target, field), p));
	}

	static String follow(GameServer s, Map<String, String> p, boolean create) throws Exception {
		String me = caller(p);
		String target = key(p.get("following_user_id"), p.get("following_role_id"), p.get("following_server_id"));
		// The checks run in this order: unknown caller 401, then unknown target 404, then
		// following oneself 400.
		if (findRole(s, me) == null) {
			return error(401);
		}
		if (findRole(s, target) == null) {
			return error(404);
		}
		if (target.equals(me)) {
			return error(400);
		}
		List<JSONObject> follows = s.list(FOLLOWS);
		// The search and the add or remove happen under one lock on s.lists, so two concurrent
		// creates cannot both add the same pair.
		synchronized (s.lists) {
			JSONObject found = null;
			for (JSONObject f : follows) {
				if (f.optString("follower").equals(me) && f.optString("followed").equals(target)) {
					found = f;
				}
			}
			// This is true for creating a follow that exists and for cancelling one that does not;
			// both answer 409.
			if (create == (found != null)) {
				return error(409);
			}
			if (create) {
				follows.add(new JSONObject().put("follower", me).put("followed", target));
			} else {
				follows.remove(found);
			}
		}
		return GameServer.ok(null);
	}

	/** The caller's avatar becomes the uploaded "file" part of a multipart/form-data body. */
	static String avatar(GameServer s) throws Exception {
		// Routes receive only the parsed params, so the raw request is taken from the last entry
		// GameServer recorded for /user/avatar.
		List<Hit> hits = s.hits("/user/avatar");
		Hit hit = hits.get(hits.size() - 1);
		String type = hit.headers.get("content-type");
		// ISO-8859-1 maps each byte to one char, so binary file bytes survive the decoding and
		// string indexes equal byte offsets.
		String body = new String(hit.body, StandardCharsets.ISO_8859_1);
		if (type == null || !type.startsWith("multipart/form-data") || !body.contains("name=\"file\"; filename=")) {
			return error(400);
		}
		// Here the caller's ids come from form fields in the body, not from query parameters.
		String me = key(part(body, "games-user-id"), part(body, "games-role-id"), part(body, "games-server-id"));
		JSONObject role = findRole(s, me);
		if (role == null) {
			return error(401);
		}
		// Each upload gets a fresh id, so the URL ends like "/avatar/42.png" and never repeats.
		String url = s.getBaseUrl() + "/avatar/" + s.nextId() + ".png";
		synchronized (s.lists) {
			// snapshot copies the list but not its entries, so role is the stored object and this
			// put changes the stored role.
			role.put("avatar", url);
		}
		return GameServer.ok(url);
	}

	public static String messages(GameServer s, Map<String, String> p, String kind) throws Exception {
		List<JSONObject> list = messagesOf(s, caller(p), kind);
		// unread counts all of the caller's messages of this kind, not only the page returned.
		int unread = 0;
		for (JSONObject m : list) {
			if (m.optInt("read") == 0) {
				unread++;
			}
		}
		JSONObject data = pageOf(list, p);
		data.put("unread", unread);
		return GameServer.ok(data);
	}

	static String setRead(GameServer s, Map<String, String> p) throws Exception {
		String me = caller(p);
		synchronized (s.lists) {
			for (JSONObject m : s.list(MESSAGES)) {
				// Only the first message with that id addressed to the caller is marked. An id
				// belonging to another role gives 404.
				if (m.optString("id").equals(p.get("id")) && m.optString("to").equals(me)) {
					m.put("read", 1);
					return GameServer.ok(null);
				}
			}
		}
		return error(404);
	}

	static String delete(GameServer s, Map<String, String> p) throws Exception {
		String me = caller(p);
		String ids = p.get("ids");
		if (ids == null) {
			return error(400);
		}
		// ids is a JSON array such as ["4", 7]. optString turns the number 7 into "7", so both
		// forms match.
		JSONArray array = new JSONArray(ids);
		List<String> wanted = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			wanted.add(array.optString(i));
		}
		synchronized (s.lists) {
			List<JSONObject> list = s.list(MESSAGES);
			// Walks backward, so removing index i does not shift entries still to be checked. Ids
			// that match nothing are skipped and the answer is still ok.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).optString("to").equals(me) && wanted.contains(list.get(i).optString("id"))) {
					list.remove(i);
				}
			}
		}
		return GameServer.ok(null);
	}

	static String page(String title, String text) {
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
				+ "</p></body></html>";
	}

	// ---- state ----

	private static String caller(Map<String, String> p) {
		return key(p.get("games-user-id"), p.get("games-role-id"), p.get("games-server-id"));
	}

	private static String error(int code) throws Exception {
		return new JSONObject().put("status", 0).put("code", code).toString();
	}

	/**
	 * Copies the list under the lock so callers can iterate and sort without holding it. The
	 * entries are shared, not copied.
	 */
	private static List<JSONObject> snapshot(GameServer s, String name) {
		List<JSONObject> list = s.list(name);
		synchronized (s.lists) {
			return new ArrayList<JSONObject>(list);
		}
	}

	private static JSONObject findRole(GameServer s, String key) {
		// A linear scan in which the first role with the key wins if keys repeat.
		for (JSONObject r : snapshot(s, ROLES)) {
			if (key(r).equals(key)) {
				return r;
			}
		}
		return null;
	}

	/** The role as a row for the viewer: with is_follow and the follower count. */
	private static JSONObject roleRow(GameServer s, JSONObject role, String viewer) throws Exception {
		// Works on a copy, so follows and is_follow are never stored back. follows is recounted
		// from the follow list: two follows of the role, one by the viewer, give follows 2 and
		// is_follow true.
		JSONObject row = new JSONObject(role.toString());
		String key = key(role);
		int followers = 0;
		boolean followed = false;
		for (JSONObject f : snapshot(s, FOLLOWS)) {
			if (f.optString("followed").equals(key)) {
				followers++;
				if (f.optString("follower").equals(viewer)) {
					followed = true;
				}
			}
		}
		row.put("follows", followers);
		row.put("is_follow", followed);
		return row;
	}

	private static List<JSONObject> followedBy(GameServer s, String follower, String viewer) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : snapshot(s, FOLLOWS)) {
			if (f.optString("follower").equals(follower)) {
				JSONObject role = findRole(s, f.optString("followed"));
				// A follow whose followed role no longer exists is skipped, so total counts only
				// existing roles.
				if (role != null) {
					rows.add(roleRow(s, role, viewer));
				}
			}
		}
		return rows;
	}

	private static List<JSONObject> topicsOf(GameServer s, String key, String field) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : snapshot(s, TOPICS)) {
			boolean match;
			// author holds one key, while the other fields hold arrays of keys. A missing array
			// gives no match.
			if ("author".equals(field)) {
				match = key.equals(t.optString("author"));
			} else {
				JSONArray keys = t.optJSONArray(field);
				match = false;
				for (int i = 0; keys != null && i < keys.length(); i++) {
					match |= key.equals(keys.optString(i));
				}
			}
			if (match) {
				rows.add(t);
			}
		}
		return rows;
	}

	private static List<JSONObject> messagesOf(GameServer s, String key, String kind) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : snapshot(s, MESSAGES)) {
			if (m.optString("to").equals(key) && m.optString("kind").equals(kind)) {
				rows.add(m);
			}
		}
		// Sorts newest first by time.
		Collections.sort(rows, (a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		return rows;
	}

	/**
	 * Takes at most n rows; fewer rows give a shorter array.
	 */
	private static JSONArray head(List<JSONObject> rows, int n) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < rows.size() && i < n; i++) {
			a.put(rows.get(i));
		}
		return a;
	}

	/** {data: the rows of page "current" (from 1) of "per_page" rows, total} */
	private static JSONObject pageOf(List<JSONObject> rows, Map<String, String> p) throws Exception {
		// A parameter that is missing, cannot be parsed or is below 1 falls back to page 1 or 10
		// rows per page. For example, current=3 and per_page=10 give rows 20 to 29. A page past
		// the end gives empty data but the full total.
		int current = Math.max(1, parse(p.get("current"), 1));
		int perPage = Math.max(1, parse(p.get("per_page"), 10));
		JSONArray data = new JSONArray();
		for (int i = (current - 1) * perPage; i < rows.size() && i < current * perPage; i++) {
			data.put(rows.get(i));
		}
		return new JSONObject().put("data", data).put("total", rows.size());
	}

	private static int parse(String value, int def) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return def;
		}
	}

	/** The value of a multipart form field. */
	private static String part(String body, String name) {
		// Finds the field's header, then takes the text after the next blank line up to the
		// following CRLF. For example, name="games-role-id" then CRLF CRLF then 7 then CRLF gives
		// "7". A missing field gives "".
		String marker = "name=\"" + name + "\"";
		int i = body.indexOf(marker);
		if (i < 0) {
			return "";
		}
		int start = body.indexOf("\r\n\r\n", i) + 4;
		int end = body.indexOf("\r\n", start);
		// The body was decoded as ISO-8859-1, so re-encoding returns the raw bytes, which are then
		// read as UTF-8 to restore non-ASCII values.
		return new String(body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}
}
