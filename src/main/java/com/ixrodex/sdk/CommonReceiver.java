/*
 * Runs for each broadcast and only parses and forwards. A message's JSON goes to EventDispatcher,
 * which posts it to the listeners later. A notification click is forwarded by copying all of its
 * extras onto an intent for the service.
 */
package com.ixrodex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralaro.util.LogUtil;
import com.ixrodex.sdk.push.PushService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送的公共广播接收器（action com.ixrodex.sdk.N.O）：
 * isMsg=true 时是推送服务器的消息（i=消息id，d=json），交给EventDispatcher分发给该id的监听者；
 * 否则是点击通知（i=目标Intent，t=task_id，mi=推送id，y=类型），带同样的action和参数转给PushService处理
 */
public class CommonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or any other action is ignored.
		if (intent == null || !"com.ixrodex.sdk.N.O".equals(intent.getAction())) {
			return;
		}
		if (intent.getBooleanExtra("isMsg", false)) {
			// A missing id reads as 0 and is still dispatched under that id.
			int eventId = intent.getIntExtra("i", 0);
			String data = intent.getStringExtra("d");
			JSONObject event;
			try {
				// Absent or empty data becomes an empty object, so listeners always get a
				// JSONObject. Malformed data is logged and dropped.
				event = new JSONObject(data != null && data.length() > 0 ? data : "{}");
			} catch (JSONException e) {
				LogUtil.debug("CommonReceiver: bad event data " + data);
				return;
			}
			EventDispatcher.INSTANCE.dispatch(eventId, event);
		} else {
			Intent service = new Intent(context, PushService.class);
			service.setAction("com.ixrodex.sdk.N.O");
			// putExtras copies every extra of the broadcast, so PushService receives the same keys
			// and values.
			service.putExtras(intent);
			context.startService(service);
		}
	}
}
