// Stand-in game server, login part: email login and token login (/login/elogin), guest accounts
// (/login/freeRegister), registration (/login/register), third-party and RC login
// (/login/third_login), the forgotten-password mail (/user/forgetPassword, kept in list "mails"),
// password change (/login/changePassword) and guest upgrade (/login/upgradeAccount). Accounts live
// in GameServer.accounts; replies follow them (a wrong password gets error 102, and so on: the
// codes are those of the SDK's vsgm_tony_err_* strings).
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LoginRoutes {
	public static final int ERR_MISSING = 100;
	public static final int ERR_NO_ACCOUNT = 101;
	public static final int ERR_WRONG_PASSWORD = 102;
	public static final int ERR_EMAIL_TAKEN = 103;
	public static final int ERR_BAD_TOKEN = 104;
	public static final int ERR_NOT_GUEST = 105;
	public static final int ERR_MAIL_TOO_SOON = 107;
	public static final int ERR_WRONG_OLD_PASSWORD = 108;
	public static final int ERR_THIRD_TOKEN = 211;

	/** the Facebook application id the SDK config carries */
	public static final String FACEBOOK_APP_ID = "fb-app-1";

	private LoginRoutes() {
	}

	public static void register(GameServer s) {
		try {
			s.sdkConfig.put("FBid", FACEBOOK_APP_ID);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s.route("/login/elogin", (server, path, params) -> elogin(server, params));
		s.route("/login/freeRegister", (server, path, params) -> freeRegister(server));
		s.route("/login/register", (server, path, params) -> register(server, params));
		s.route("/login/third_login", (server, path, params) -> thirdLogin(server, params));
		s.route("/user/forgetPassword", (server, path, params) -> forgetPassword(server, params));
		s.route("/login/changePassword", (server, path, params) -> changePassword(server, params));
		s.route("/login/upgradeAccount", (server, path, params) -> upgradeAccount(server, params));
	}

	/** Adds an email account (tests: a player who registered earlier). */
	public static Account addEmailAccount(GameServer s, String email, String password) {
		Account account = new Account(String.valueOf(s.nextId()), email, GameServer.md5(password),
				UUID.randomUUID().toString(), "1");
		s.accounts.put(account.userid, account);
		return account;
	}

	public static Account findByEmail(GameServer s, String email) {
		if (email == null || email.length() == 0) {
			return null;
		}
		for (Account account : s.accounts.values()) {
			if (email.equalsIgnoreCase(account.email)) {
				return account;
			}
		}
		return null;
	}

	static String reply(Account account) throws Exception {
		JSONObject data = new JSONObject();
		data.put("userid", account.userid);
		data.put("token", account.token);
		data.put("type", account.type);
		data.put("email", account.email == null ? "" : account.email);
		data.put("coinFunds", account.coins);
		return GameServer.ok(data);
	}

	static boolean empty(String value) {
		return value == null || value.length() == 0;
	}

	/** email + passwd (md5), or userid + token of a saved account. */
	static String elogin(GameServer s, Map<String, String> params) throws Exception {
		String userid = params.get("userid");
		if (!empty(userid)) {
			Account account = s.accounts.get(userid);
			if (account == null || !account.token.equals(params.get("token"))) {
				return GameServer.error(ERR_BAD_TOKEN);
			}
			return reply(account);
		}
		String email = params.get("email");
		String passwd = params.get("passwd");
		if (empty(email) || empty(passwd)) {
			return GameServer.error(ERR_MISSING);
		}
		Account account = findByEmail(s, email);
		if (account == null) {
			return GameServer.error(ERR_NO_ACCOUNT);
		}
		if (!passwd.equals(account.passwd)) {
			return GameServer.error(ERR_WRONG_PASSWORD);
		}
		return reply(account);
	}

	/** A new guest account (type "0"). */
	static String freeRegister(GameServer s) throws Exception {
		Account account = new Account(String.valueOf(s.nextId()), "", "", UUID.randomUUID().toString(), "0");
		s.accounts.put(account.userid, account);
		return reply(account);
	}

	static String register(GameServer s, Map<String, String> params) throws Exception {
		String email = params.get("email");
		String passwd = params.get("passwd");
		if (empty(email) || empty(passwd)) {
			return GameServer.error(ERR_MISSING);
		}
		if (findByEmail(s, email) != null) {
			return GameServer.error(ERR_EMAIL_TAKEN);
		}
		Account account = new Account(String.valueOf(s.nextId()), email, passwd, UUID.randomUUID().toString(), "1");
		s.accounts.put(account.userid, account);
		return reply(account);
	}

	/**
	 * Facebook and Google: one account per third-party token ("invalid..." tokens fail the check).
	 * RC: the RC account's email and plain password must match an account here.
	 */
	static String thirdLogin(GameServer s, Map<String, String> params) throws Exception {
		String type = params.get("third_type");
		String token = params.get("third_token");
		if (empty(type) || empty(token)) {
			return GameServer.error(ERR_MISSING);
		}
		if ("rc".equals(type)) {
			Account account = findByEmail(s, params.get("email"));
			if (account == null) {
				return GameServer.error(ERR_NO_ACCOUNT);
			}
			if (!GameServer.md5(String.valueOf(params.get("passwd"))).equals(account.passwd)) {
				return GameServer.error(ERR_WRONG_PASSWORD);
			}
			return reply(account);
		}
		if (token.startsWith("invalid")) {
			return GameServer.error(ERR_THIRD_TOKEN);
		}
		String key = type + ":" + token;
		for (Account account : s.accounts.values()) {
			if (key.equals(account.extra.get("third"))) {
				return reply(account);
			}
		}
		Account account = new Account(String.valueOf(s.nextId()), "", "", UUID.randomUUID().toString(), type);
		account.extra.put("third", key);
		s.accounts.put(account.userid, account);
		return reply(account);
	}

	/** One mail an hour per email; each mail sent is kept in list "mails" {email, time}. */
	static String forgetPassword(GameServer s, Map<String, String> params) throws Exception {
		String email = params.get("email");
		if (empty(email)) {
			return GameServer.error(ERR_MISSING);
		}
		if (findByEmail(s, email) == null) {
			return GameServer.error(ERR_NO_ACCOUNT);
		}
		long now = System.currentTimeMillis();
		List<JSONObject> mails = s.list("mails");
		synchronized (s.lists) {
			for (JSONObject mail : mails) {
				if (email.equalsIgnoreCase(mail.optString("email")) && now - mail.optLong("time") < 3600000L) {
					return GameServer.error(ERR_MAIL_TOO_SOON);
				}
			}
			JSONObject mail = new JSONObject();
			mail.put("email", email);
			mail.put("time", now);
			mails.add(mail);
		}
		return GameServer.ok(null);
	}

	static String changePassword(GameServer s, Map<String, String> params) throws Exception {
		Account account = s.accounts.get(String.valueOf(params.get("userid")));
		if (account == null || !account.token.equals(params.get("token"))) {
			return GameServer.error(ERR_BAD_TOKEN);
		}
		String newPasswd = params.get("newPasswd");
		if (empty(newPasswd)) {
			return GameServer.error(ERR_MISSING);
		}
		if (!account.passwd.equals(params.get("passwd"))) {
			return GameServer.error(ERR_WRONG_OLD_PASSWORD);
		}
		account.passwd = newPasswd;
		return reply(account);
	}

	static String upgradeAccount(GameServer s, Map<String, String> params) throws Exception {
		Account account = s.accounts.get(String.valueOf(params.get("userid")));
		if (account == null || !account.token.equals(params.get("token"))) {
			return GameServer.error(ERR_BAD_TOKEN);
		}
		String email = params.get("email");
		String passwd = params.get("passwd");
		if (empty(email) || empty(passwd)) {
			return GameServer.error(ERR_MISSING);
		}
		if (!"0".equals(account.type)) {
			return GameServer.error(ERR_NOT_GUEST);
		}
		if (findByEmail(s, email) != null) {
			return GameServer.error(ERR_EMAIL_TAKEN);
		}
		account.email = email;
		account.passwd = passwd;
		account.type = "1";
		return reply(account);
	}
}
