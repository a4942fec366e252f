/*
 * Copies a purchase order's fields into request parameters and signs them: reportPurchase stores
 * the order on the params, adds each field under a fixed key, stamps the current Unix time in
 * seconds, and adds a "flag" value encoded from the order ID, the product ID, a fixed string and
 * that same time.
 */
package com.bralaro.define;

import com.bralaro.request.GameParams;
import com.bralaro.request.PasswordEncoder;

public class OrderReporter {
	
	public static void reportPurchase(GameParams params, GPOrder order) {
		
		// Seconds, not milliseconds; this one value feeds both the "time" parameter and the
		// signing key, so the two always agree.
		long now = System.currentTimeMillis() / 1000;
		
		// 存储当前订单信息
		params.setOrder(order) ;
		
		// 添加订单信息
		String orderId = order.getOrderId() ;
		params.addParam("orderId", orderId);
		
		String productId = order.getSku() ;
		params.addParam("productId", productId);
		
		String productType = order.getPayType() ;
		params.addParam("productType", productType);
		
		String serverId = order.getServerId() ;
		params.addParam("serverId", serverId);
		
		String account = order.getAccount() ;
		params.addParam("account", account);
		
		String roleId = order.getRoleId() ;
		params.addParam("roleId", roleId);
		
		String token = order.getPayToken() ;
		params.addParam("token", token);
		
		String gpOrderId = order.getGoogleOrderId() ;
		params.addParam("gpOrderId", gpOrderId) ;
		
		String amount = order.getAmount() ;
		params.addParam("amount", amount) ;

		params.addParam("time", new StringBuilder().append(now).toString()) ;

		// Example: for order "A1", product "p9" and time 100, the key is "A1" + "p9" + the fixed
		// string + "100".
		String md5Key = prepareBillingKey(orderId, productId, now);

		params.addParam("flag", PasswordEncoder.encode(md5Key)) ;

	}

	/**
	 * Changing the append order changes the key and therefore the flag.
	 */
	private static String prepareBillingKey(String orderid,
			String productid, long time) {
		StringBuilder builder = new StringBuilder();
		builder.append(orderid);
		builder.append(productid);
		builder.append("YOUR_SIGN_SALT");
		builder.append(time);
		return builder.toString();
	}
}
