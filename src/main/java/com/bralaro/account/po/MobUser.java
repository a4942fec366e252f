/*
 * Parses a login reply once, in a constructor, into flat fields, and toJson writes them back in
 * the same nested shape, so the String constructor can rebuild a user from its own output. Status
 * and errorCode come from the top level and everything else from "data". The role and economy
 * fields have setters, while userid, token and type change only by parsing a new reply.
 */
package com.bralaro.account.po;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The signed-in player, read from a login reply:
 * {"status":1,"errorCode":0,"data":{"userid","token","type","email","roleId","roleName","serverId",
 * "serverName","level","profession","power","gold","coinFunds"}}. Type "0" is a guest. A reply
 * that can't be read gives status 0 and empty fields.
 */
public class MobUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * getLastSavedUser accepts only a status of 1; unreadable input leaves 0.
	 */
	private int status;
	private int errorCode;
	/**
	 * Strings start as "", which they keep when the reply has no data object.
	 */
	private String userid = "";
	private String token = "";
	private String type = "";
	private String email = "";
	private String roleId = "";
	private String roleName = "";
	private String serverId = "";
	private String serverName = "";
	private String profession = "";
	private int level;
	private int power;
	private int gold;
	private int coinFunds;

	/**
	 * Malformed text gives status 0 with every field at its default. new JSONObject fails before
	 * read runs, so a reply is never half applied and no exception escapes.
	 */
	public MobUser(String loginReply) {
		try {
			read(new JSONObject(loginReply));
		} catch (JSONException e) {
			status = 0;
		} catch (NullPointerException e) {
			status = 0;
		}
	}

	/**
	 * Unlike the String form, a null object here throws out of read.
	 */
	public MobUser(JSONObject loginReply) {
		read(loginReply);
	}

	private void read(JSONObject reply) {
		status = reply.optInt("status", 0);
		errorCode = reply.optInt("errorCode", 0);
		// A reply without a data object, such as an error reply, sets only status and errorCode.
		JSONObject data = reply.optJSONObject("data");
		if (data == null) {
			return;
		}
		userid = data.optString("userid", "");
		token = data.optString("token", "");
		type = data.optString("type", "");
		email = data.optString("email", "");
		roleId = data.optString("roleId", "");
		roleName = data.optString("roleName", "");
		serverId = data.optString("serverId", "");
		serverName = data.optString("serverName", "");
		profession = data.optString("profession", "");
		// Numbers default to 0 when absent, and optInt also accepts numeric strings.
		level = data.optInt("level", 0);
		power = data.optInt("power", 0);
		gold = data.optInt("gold", 0);
		coinFunds = data.optInt("coinFunds", 0);
	}

	/**
	 * The user in the reply form it was read from.
	 */
	public String toJson() {
		// Every data key is written, even those missing from the source. Reading
		// {"status":1,"data":{"userid":"u"}} and writing it back gives all thirteen keys, with ""
		// or 0 for the twelve that were absent.
		try {
			JSONObject data = new JSONObject();
			data.put("userid", userid);
			data.put("token", token);
			data.put("type", type);
			data.put("email", email);
			data.put("roleId", roleId);
			data.put("roleName", roleName);
			data.put("serverId", serverId);
			data.put("serverName", serverName);
			data.put("profession", profession);
			data.put("level", level);
			data.put("power", power);
			data.put("gold", gold);
			data.put("coinFunds", coinFunds);
			JSONObject reply = new JSONObject();
			reply.put("status", status);
			reply.put("errorCode", errorCode);
			reply.put("data", data);
			return reply.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	public int getStatus() {
		return status;
	}

	public String getUserid() {
		return userid;
	}

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getCoinFunds() {
		return coinFunds;
	}

	public void setCoinFunds(int coinFunds) {
		this.coinFunds = coinFunds;
	}
}
