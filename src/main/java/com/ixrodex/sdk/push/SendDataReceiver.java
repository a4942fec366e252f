/*
 * Handles the service's own broadcasts. The heartbeat alarm runs the ping task; data and
 * user-change broadcasts are turned into socket messages only when their "from" matches the
 * service's package. Login stores the user on the service and reports it, and logout clears it.
 */
package com.ixrodex.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralaro.account.po.MobUser;
import com.bralaro.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDataReceiver extends BroadcastReceiver{
	final PushService service;
	public SendDataReceiver(PushService service){
		super();
		this.service = service;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.debug(intent.getAction());
		try {
			// The alarm intent carries no extras, so it is handled before the "from" check.
			if ("com.ixrodex.sdk.P".equals(intent.getAction())) {
				service.heartbeatTask.run();
			}else {
				String from = intent.getStringExtra("from");
				if (service.getPackageName().equals(from)) {
					if ("com.ixrodex.sdk.S".equals(intent
							.getAction())) {
						int action = intent.getIntExtra("a", 0);
						JSONObject data = null;
						try {
							// Unparsable text leaves data null, and the message is still sent with
							// no body.
							data = new JSONObject(intent.getStringExtra("d"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						service.sendMessage(action, data);
					} else if ("com.ixrodex.sdk.us.c".equals(intent
							.getAction())) {
						boolean isLogin = intent.getBooleanExtra("il", false);
						if (isLogin) {
							service.user = (MobUser) intent.getSerializableExtra("d");
							int loginType = intent.getIntExtra("t", -1);
							String thirdName = intent.getStringExtra("tn");
							// A positive login type sends 10004 with id and thirdName added, 0
							// sends 10003, and a missing (−1) or negative type sends 12002. Logout
							// sends 12001 with no body.
							if (loginType > 0) {
								JSONObject data = PushService.buildUserJson(service.user);
								try {
									data.put("id", loginType);
									data.put("thirdName", thirdName);
								} catch (JSONException e) {
								}
								service.sendMessage(
										10004,
										data);
							} else if (loginType == 0) {
								service.sendMessage(
										10003,
										PushService.buildUserJson(service.user));
							} else {
								service.sendMessage(
										12002,
										PushService.buildUserJson(service.user));
							}
						} else {
							service.user = null;
							service.sendMessage(
									12001,
									null);
						}
					}
				}
			}
		} catch (Exception e) {
			// Every failure is printed and dropped, so onReceive never throws.
			e.printStackTrace();
		}
	}
}
