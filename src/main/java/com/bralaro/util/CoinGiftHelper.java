/*
 * Sends a free-coin request for a user and message, and skips it when the user's type is "0" and
 * the message is not 5, or when the "getCoin" preferences already mark the key finished for this
 * same user id. The preferences are stored in a static field, and FreeCoinCallback writes the
 * result back into them.
 */
package com.bralaro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;

import java.util.Hashtable;

/**
 * 赠送代币
 */
public class CoinGiftHelper {

	/**
	 * Assigned on each call that gets past the type check and read by FreeCoinCallback on success,
	 * so it must be set before any callback runs.
	 */
	static SharedPreferences coinPrefs;

	/**
	 * 赠送免费代币
	 * 
	 * @param context
	 * @param user
	 * @param messageId
	 * @param key
	 */
	public static void grantFreeCoin(Context context, MobUser user, int messageId,
			String key) {
		// 用户类型为 "0" 时只有消息 5 可以领取
		if (user.getType().equals("0") && messageId != 5) {
			return;
		}

		coinPrefs = context.getSharedPreferences("getCoin", Context.MODE_PRIVATE);

		String userid = coinPrefs.getString("id", null);

		if (userid != null && userid.equals(user.getUserid())) {
			boolean finished = coinPrefs.getBoolean(key, false);

			if (finished) {
				return;
			}
		} else {
			// A different or absent stored id wipes every flag, so finished keys only count for
			// one user at a time.
			coinPrefs.edit().clear().commit();
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("account", user.getUserid());
		params.put("client_id", ServerConfig.clientId);
		params.put("messageId", String.valueOf(messageId));
		params.put("package", context.getPackageName());
		params.put("platform", "android");
		params.put("releasePlatform", CommonUtil.getEnvironmentName());
		params.put("role", user.getRoleId());
		params.put("roleName", user.getRoleName());
		params.put("server", user.getServerId());
		params.put("serverName", user.getServerName());
		AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(),
				"/coins/freeGet", params);
		request.setSignatureField("signature");
		request.setListener(new FreeCoinCallback(key, user));
		request.execute();

	}
}
