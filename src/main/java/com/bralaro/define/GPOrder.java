/*
 * Holds one store order as ten string fields and converts it to and from JSON. toJSON writes each
 * field under its own name, and the JSONObject constructor reads those same keys back, so a saved
 * order reloads unchanged only while both methods use identical key names. Every field starts as
 * an empty string, and a key missing from the JSON also reads as empty, so a freshly built or
 * partly filled order has no null fields unless a setter is given null.
 */
package com.bralaro.define;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play order: the server's order id, what was bought and for whom, and after the purchase
 * its token and Google order id. Kept on the device as JSON (toJSON / GPOrder(JSONObject)).
 */
public class GPOrder {
	/**
	 * InstallConfig.saveOrder matches stored orders on this field's "orderId" key, so two orders
	 * with the same orderId replace each other there.
	 */
	private String orderId = "";
	private String account = "";
	private String amount = "";
	private String roleId = "";
	private String serverId = "";
	private String sku = "";
	private String extra = "";
	private String payType = "";
	private String payToken = "";
	private String googleOrderId = "";

	public GPOrder() {
	}

	/**
	 * Each absent key leaves its field as the empty string, so JSON written before a field existed
	 * still loads.
	 */
	public GPOrder(JSONObject json) {
		orderId = json.optString("orderId", "");
		account = json.optString("account", "");
		amount = json.optString("amount", "");
		roleId = json.optString("roleId", "");
		serverId = json.optString("serverId", "");
		sku = json.optString("sku", "");
		extra = json.optString("extra", "");
		payType = json.optString("payType", "");
		payToken = json.optString("payToken", "");
		googleOrderId = json.optString("googleOrderId", "");
	}

	/**
	 * The keys must stay in step with the constructor's, and "orderId" also with
	 * InstallConfig.saveOrder, which compares stored orders by it.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("orderId", orderId);
		json.put("account", account);
		json.put("amount", amount);
		json.put("roleId", roleId);
		json.put("serverId", serverId);
		json.put("sku", sku);
		json.put("extra", extra);
		json.put("payType", payType);
		json.put("payToken", payToken);
		json.put("googleOrderId", googleOrderId);
		return json;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * The product type reported with the paid order ("inapp" for Google Play items).
	 */
	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayToken() {
		return payToken;
	}

	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}

	public String getGoogleOrderId() {
		return googleOrderId;
	}

	public void setGoogleOrderId(String googleOrderId) {
		this.googleOrderId = googleOrderId;
	}
}
