// Stand-in game server, account part: each account's platform messages (/message/list, read flags
// set by /message/markRead), the free coin of /coins/freeGet (added once per account and message
// id to the balance /coins/funds reports), the upload token of /api/getDynamicToken, and the
// account centre's web pages as plain local HTML: /account/profile, /account/recharge-record and
// /account/gift (they know the player by the userid and token in their address). Messages live in
// the server's named list "account_messages"; a test adds one with addMessage. The mark-read
// threshold of an account is its extra "mark_read_threshold" (15 when unset).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountRoutes {
	/** Coins /coins/freeGet adds the first time an account asks for one message id. */
	public static final int FREE_COINS = 10;
	/** Reply code of /coins/freeGet when the account already got that free coin. */
	public static final int CODE_ALREADY_GOT = 110;
	/** Reply code when the account or its token is unknown. */
	public static final int CODE_NOT_LOGGED_IN = 103;

	private static final String MESSAGES = "account_messages";

	private AccountRoutes() {
	}

	public static void register(GameServer s) {
		s.route("/message/list", (server, path, params) -> messages(server, params));
		s.route("/message/markRead", (server, path, params) -> markRead(server, params));
		s.route("/coins/freeGet", (server, path, params) -> freeGet(server, params));
		s.route("/account/profile", (server, path, params) -> profilePage(server, params));
		s.route("/account/recharge-record", (server, path, params) -> rechargePage(server, params));
		s.route("/account/gift", (server, path, params) -> giftPage(server, params));
		s.route("/api/getDynamicToken", (server, path, params) -> dynamicToken(server));
	}

	/**
	 * Adds an unread message for the account and answers its id. type "1" is a message, "2" a
	 * notice; createdAt is in seconds.
	 */
	public static int addMessage(GameServer s, String userid, String type, String title, String content,
			long createdAt) {
		int id = s.nextId();
		try {
			JSONObject message = new JSONObject();
			message.put("account", userid);
			message.put("id", String.valueOf(id));
			message.put("message_id", String.valueOf(id));
			message.put("title", title);
			message.put("content", content);
			message.put("created_at", createdAt);
			message.put("type", type);
			message.put("read", "0");
			message.put("created_at_str", String.valueOf(createdAt));
			List<JSONObject> messages = s.list(MESSAGES);
			synchronized (s.lists) {
				messages.add(message);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return id;
	}

	/** The account's messages as the server keeps them (read flags included). */
	public static List<JSONObject> messagesOf(GameServer s, String userid) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (s.lists) {
			for (JSONObject message : s.list(MESSAGES)) {
				if (userid.equals(message.optString("account"))) {
					found.add(message);
				}
			}
		}
		return found;
	}

	private static Account loggedIn(GameServer s, Map<String, String> params) {
		Account account = s.accounts.get(String.valueOf(params.get("account")));
		if (account == null) {
			account = s.accounts.get(String.valueOf(params.get("userid")));
		}
		if (account == null || account.token == null || !account.token.equals(params.get("token"))) {
			return null;
		}
		return account;
	}

	static String messages(GameServer s, Map<String, String> params) throws Exception {
		Account account = loggedIn(s, params);
		if (account == null) {
			return GameServer.error(CODE_NOT_LOGGED_IN);
		}
		JSONArray list = new JSONArray();
		for (JSONObject message : messagesOf(s, account.userid)) {
			JSONObject item = new JSONObject(message.toString());
			item.remove("account");
			list.put(item);
		}
		String threshold = account.extra.get("mark_read_threshold");
		JSONObject data = new JSONObject();
		data.put("mark_read_threshold", threshold == null ? 15 : Integer.parseInt(threshold));
		data.put("list", list);
		return GameServer.ok(data);
	}

	/** _d is the JSON array [{type, id}] of the messages the player has read. */
	static String markRead(GameServer s, Map<String, String> params) throws Exception {
		Account account = s.accounts.get(String.valueOf(params.get("account")));
		if (account == null) {
			return GameServer.error(CODE_NOT_LOGGED_IN);
		}
		JSONArray read = new JSONArray(params.get("_d"));
		for (int i = 0; i < read.length(); i++) {
			String id = read.getJSONObject(i).optString("id");
			for (JSONObject message : messagesOf(s, account.userid)) {
				if (id.equals(message.optString("id"))) {
					message.put("read", "1");
				}
			}
		}
		return GameServer.ok(null);
	}

	static String freeGet(GameServer s, Map<String, String> params) throws Exception {
		Account account = s.accounts.get(String.valueOf(params.get("account")));
		if (account == null) {
			return GameServer.error(CODE_NOT_LOGGED_IN);
		}
		String key = "free_coin_" + params.get("messageId");
		synchronized (account) {
			if (account.extra.containsKey(key)) {
				return GameServer.error(CODE_ALREADY_GOT);
			}
			account.extra.put(key, "1");
			account.coins += FREE_COINS;
			return GameServer.ok(new JSONObject().put("account", account.userid).put("funds", account.coins));
		}
	}

	/** A fresh upload token for the upload pages (UploadFragment), kept in list "upload_tokens". */
	static String dynamicToken(GameServer s) throws Exception {
		String token = "upload-" + s.nextId();
		List<JSONObject> tokens = s.list("upload_tokens");
		synchronized (s.lists) {
			tokens.add(new JSONObject().put("token", token));
		}
		return GameServer.ok(new JSONObject().put("dynameicToken", token));
	}

	static String profilePage(GameServer s, Map<String, String> params) {
		Account account = loggedIn(s, params);
		if (account == null) {
			return page("Profile", "<p>Please log in again.</p>");
		}
		String name = account.email != null && account.email.length() > 0 ? account.email : account.userid;
		return page("Profile", "<p id=\"name\">" + escape(name) + "</p>"
				+ "<p>Account id: " + escape(account.userid) + "</p>"
				+ "<p>Coins: " + account.coins + "</p>"
				+ "<p><a href=\"/account/recharge-record?userid=" + escape(account.userid) + "&amp;token="
				+ escape(account.token) + "\">Recharge record</a></p>");
	}

	static String rechargePage(GameServer s, Map<String, String> params) {
		Account account = loggedIn(s, params);
		if (account == null) {
			return page("Recharge record", "<p>Please log in again.</p>");
		}
		StringBuilder rows = new StringBuilder();
		for (JSONObject order : s.orders.values()) {
			if (account.userid.equals(order.optString("account"))) {
				rows.append("<tr><td>").append(escape(order.optString("orderId"))).append("</td><td>")
						.append(escape(order.optString("amount"))).append("</td><td>")
						.append(escape(order.optString("status"))).append("</td></tr>");
			}
		}
		String body = rows.length() == 0 ? "<p>No recharges yet.</p>"
				: "<table><tr><th>Order</th><th>Amount</th><th>Status</th></tr>" + rows + "</table>";
		return page("Recharge record", body);
	}

	static String giftPage(GameServer s, Map<String, String> params) {
		Account account = loggedIn(s, params);
		if (account == null) {
			return page("Gifts", "<p>Please log in again.</p>");
		}
		return page("Gifts", "<p>Gifts for " + escape(account.userid) + "</p><p>No gift codes today.</p>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title)
				+ "</title></head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
