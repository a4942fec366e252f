/*
 * Carries one payment request from the game through the pay pages. The constructor fixes the role,
 * server, product and sku, while amount, currency and the coins-charge state stay changeable.
 * Because pages change those fields, copyParam gives a page its own instance, so its changes do
 * not reach the caller's original.
 */
package com.bralaro.define;

/**
 * What the game pays for: the role that pays, the product, the amount and currency, and the
 * Google Play sku. The pay pages copy it and change the amount or the coins-charge state.
 */
public class PaymentParam {

	private String serverId;
	private String serverName;
	private String account;
	private String roleId;
	private String roleName;
	private String productDescription;
	private String extra;
	/**
	 * A float holds amounts such as 0.99 only approximately; the code that formats it decides
	 * which digits are shown.
	 */
	private float amount;
	private String currency;
	private String sku;
	/**
	 * 0 pays for an item, 1 buys coins by choice, 2 buys coins after a shortage.
	 */
	private int coinsCharge = 0;

	public PaymentParam(String serverId, String serverName, String account, String roleId,
			String roleName, String productDescription, String extra, float amount,
			String currency, String sku) {
		this.serverId = serverId;
		this.serverName = serverName;
		this.account = account;
		this.roleId = roleId;
		this.roleName = roleName;
		this.productDescription = productDescription;
		this.extra = extra;
		this.amount = amount;
		this.currency = currency;
		this.sku = sku;
	}

	/**
	 * An independent copy, coins-charge state included.
	 */
	public PaymentParam copyParam() {
		// The constructor has no coinsCharge parameter, so it is copied separately afterwards. The
		// String fields are shared, but Strings cannot change, so only amount, currency and
		// coinsCharge can later differ between the copies.
		PaymentParam param = new PaymentParam(serverId, serverName, account, roleId, roleName,
				productDescription, extra, amount, currency, sku);
		param.coinsCharge = coinsCharge;
		return param;
	}

	// 购买V币(1 或 2)时为true, 购买游戏商品时为false
	public boolean isCoinsCharge() {
		// Any non-zero value counts, so a value outside 0 to 2 passed to setCoinsCharge also reads
		// as a coins charge.
		return coinsCharge != 0;
	}

	public int getCoinsCharge() {
		return coinsCharge;
	}

	public void setCoinsCharge(int coinsCharge) {
		this.coinsCharge = coinsCharge;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getAccount() {
		return account;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public String getExtra() {
		return extra;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getSku() {
		return sku;
	}
}
