/*
 * Process-wide singleton holding the application context. register asks the system to start
 * PushService. If the service is already running, the start request is delivered to it again
 * instead of creating a second service.
 */
package com.ixrodex.sdk.push;

import android.content.Context;
import android.content.Intent;

/**
 * 登录成功后通知推送服务：服务未运行时启动它，并确保连接推送服务器，
 * 随后的登录消息（PushService.broadcastUserLogin）经此连接发出
 */
public class PushClient {
	private static PushClient instance;
	private final Context context;

	private PushClient(Context context) {
		// Using the application context keeps the singleton from holding an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	public static synchronized PushClient getInstance(Context context) {
		if (instance == null) {
			instance = new PushClient(context);
		}
		return instance;
	}

	public void register() {
		context.startService(new Intent(context, PushService.class));
	}
}
