package com.bralaro.define;

import com.bralaro.request.GameParams;
import com.bralaro.request.PasswordEncoder;

public class OrderReporter {
	
	public static void reportPurchase(GameParams params, GPOrder order) {
		
		long now = System.currentTimeMillis() / 1000;
		
		// 存储当前订单信息
		params.setOrder(order) ;
		
		// 添加订单信息
		String orderId = order.getOrderId() ;
		params.put("orderId", orderId);
		
		String productId = order.getSku() ;
		params.put("productId", productId);
		
		String productType = order.getPayType() ;
		params.put("productType", productType);
		
		String serverId = order.getServerId() ;
		params.put("serverId", serverId);
		
		String account = order.getAccount() ;
		params.put("account", account);
		
		String roleId = order.getRoleId() ;
		params.put("roleId", roleId);
		
		String token = order.getPayToken() ;
		params.put("token", token);
		
		String gpOrderId = order.getGoogleOrderId() ;
		params.put("gpOrderId", gpOrderId) ;
		
		String amount = order.getAmount() ;
		params.put("amount", amount) ;

		params.put("time", new StringBuilder().append(now).toString()) ;

		String md5Key = prepareBillingKey(orderId, productId, now);

		params.put("flag", PasswordEncoder.encode(md5Key)) ;

	}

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
