/*
 * Reacts to two broadcasts for a PushService. A config change re-reads the stored environment
 * number and passes it to applyMode, and a connectivity change asks the service to reconnect if
 * its socket is down.
 */
package com.ixrodex.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bralaro.net.ServerConfig;
import com.bralaro.util.LogUtil;
import com.bralaro.util.PrefUtil;

/**
 * 广播接收器
 * 
 */
public class ConfigChangeReceiver extends BroadcastReceiver {
	final PushService service;
	public ConfigChangeReceiver(PushService service){
		super();
		this.service = service;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.debug(intent.getAction());
		if ("com.ixrodex.config.CHANGE".equals(intent.getAction())) {
			// 切换环境，关闭当前连接
			try {
				// A missing preference defaults to "1", and a non-numeric one falls into the catch
				// and also becomes 1, so applyMode always gets a number.
				ServerConfig.environment = Integer.parseInt(PrefUtil
						.getString(PushService.appContext,
								"is_test_mode", "1"));
			} catch (Exception e) {
				e.printStackTrace();
				ServerConfig.environment = 1;
			}
			service.applyMode(ServerConfig.environment);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION
				.equals(intent.getAction())) {
			service.ensureConnected();
		}
	}
}
