/*
 * Keeps one WebSocket to the push server open for the app. onCreate restores ServerConfig from
 * preferences, registers the two receivers, connects, and starts a repeating alarm whose broadcast
 * drives the ping task. connect starts the async handshake, initConnection wraps the resulting
 * socket in the shared PushConnection and restarts the alarm, and scheduleReconnect tears the
 * socket down and posts a delayed retry with back-off. Server messages arrive in onMessage, which
 * applies config, hands pushes to PushManager and echoes an acknowledgement. Static helpers let
 * the rest of the app reach the service through broadcasts.
 */
package com.ixrodex.sdk.push;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;
import com.ixrodex.sdk.CommonReceiver;
import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;
import com.bralaro.define.DeviceInfo;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.LogUtil;
import com.bralaro.util.PrefUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息的Socket连接服务
 */
public class PushService extends Service implements PushMessageListener {
	private AlarmManager alarmManager;
	/**
	 * PendingIntent of the live alarm. It is nulled after each cancel so that startHeartbeat
	 * always builds a fresh one.
	 */
	private PendingIntent heartbeatIntent;
	// 默认4分钟发送一个心跳包
	private int heartbeatInterval = 4*60*1000;
	// 重连接最小延迟时间
	private int reconnectMinDelay = 1000;
	// 重连接最大延迟时间
	private int reconnectMaxDelay = 5000;
	/**
	 * connect returns early while this is true, and this file only ever sets it to true.
	 */
	boolean connecting;
	/**
	 * Current socket. It is null between a teardown in applyMode or scheduleReconnect and the next
	 * successful connect.
	 */
	WebSocket socketClient;
	private PushConnection connection;
	/**
	 * Last logged-in user, set and cleared by SendDataReceiver. buildDeviceParams reads it when
	 * building the handshake headers.
	 */
	MobUser user;
	private Handler handler = new Handler();
	/**
	 * scheduleReconnect caps this at 5, which bounds the back-off to at most 240000 ms extra.
	 */
	int reconnectAttempts = 0;
	long lastConnectTime = 0;
	/**
	 * Environment used by the last connect. It stays -1 until the first connect, so applyMode
	 * treats any mode as a change before then.
	 */
	private int lastMode = -1;
	/**
	 * Set in onCreate and read by the static helpers and ConfigChangeReceiver, so those need the
	 * service to have been created first.
	 */
	static Context appContext;

	/**
	 * SendDataReceiver runs this on every alarm broadcast; its lastPingTime is reset to 0 whenever
	 * the socket is closed here.
	 */
	PingTask heartbeatTask = new PingTask(this);
	private Runnable pollTask = new PushPollTask(this);

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debug("PushService.onCreate()");
		appContext = getApplicationContext();
		// 取上次的环境
		try {
			// Any exception here only resets environment to 1; fields assigned before the failing
			// line keep their new values.
			ServerConfig.environment = Integer.parseInt(PrefUtil.getString(
					appContext,
					"is_test_mode", "1"));
			ServerConfig.thailandMode = Boolean.parseBoolean(PrefUtil.getString(
					appContext,
					"is_th_server",
					"false"));
			ServerConfig.showLog = Boolean.parseBoolean(PrefUtil.getString(
					appContext,
					"is_show_log", "false"));
			ServerConfig.clientId = PrefUtil.getString(
					appContext, "client_id");
		} catch (Exception e) {
			ServerConfig.environment = 1;
		}
		PushManager.getInstance().setContext(getApplicationContext());
		TokenThread tokenThread = new TokenThread(this);
		tokenThread.start();
		// Registered before startHeartbeat because the first alarm fires immediately and needs
		// SendDataReceiver already in place to run the ping.
		registerReceivers();
		// 连接推送服务器
		connect();
		startHeartbeat();
		// Replaces the application context given earlier with the service's base context.
		PushManager.getInstance().setContext(getBaseContext());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only N.O intents carry a task, which is posted so it runs on the handler's thread after
		// onStart returns. Every start, whatever its action, also checks the connection.
		if(intent != null && "com.ixrodex.sdk.N.O".equals(intent.getAction())) {
			handler.post(new ServiceIntentTask(this, intent));
		}
		ensureConnected();
	}

	private void startHeartbeat() {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		}
		// Cancelling first, together with FLAG_CANCEL_CURRENT, keeps a single repeating alarm
		// alive.
		stopHeartbeat();
		Intent intent = new Intent("com.ixrodex.sdk.P");
		heartbeatIntent = PendingIntent.getBroadcast(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The first broadcast fires now, then every heartbeatInterval ms (240000 by default).
		// Elapsed-time wakeup alarms are not shifted by wall-clock changes.
		long triggerAtTime = SystemClock.elapsedRealtime();
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, heartbeatInterval,
				heartbeatIntent);
	}

	private void stopHeartbeat() {
		// Fetched lazily because applyMode or scheduleReconnect can call this before
		// startHeartbeat has run.
		if (alarmManager == null) {
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		}
		if (heartbeatIntent != null) {
			alarmManager.cancel(heartbeatIntent);
		}
	}

	/**
	 * One PushConnection is reused across reconnects and only its socket is swapped, so the
	 * listener set once stays attached.
	 */
	final void initConnection() {
		if (connection == null) {
			connection = new PushConnection(socketClient);
			connection.setListener(this);
		} else {
			connection.setSocket(socketClient);
		}
		// 重连后心跳已停止，连接成功时重新开始
		startHeartbeat();
	}

	/**
	 * Acts only when the mode differs from the one used by the last connect. For example, with
	 * lastMode 1, mode 0 closes the socket and reconnects, while mode 1 does nothing. Exceptions
	 * from close are swallowed, and finally still clears the socket and the alarm.
	 */
	public void applyMode(int mode) {
		if (mode != lastMode) {
			try {
				socketClient.close();
				heartbeatTask.lastPingTime = 0;
			} catch (Exception ex) {
			} finally {
				if (connection != null) {
					connection.setSocket(null);
				}
				socketClient = null;
				stopHeartbeat();
				heartbeatIntent = null;
			}
			ensureConnected();
		}
	}

	public void connect() {
		if (!connecting) {
			connecting = true;
			LogUtil.info("init Socket : " + ServerConfig.getWebSocketUrl());
			// Recorded at connect time so applyMode can tell whether a later config change needs a
			// new socket.
			lastMode = ServerConfig.environment;
			LogUtil.info("lastMode = " + lastMode);
			AsyncHttpGet request = new AsyncHttpGet(ServerConfig.getWebSocketUrl()
					.replace("ws://", "http://").replace("wss://", "https://"));
			request.getHeaders().addAllMap(buildDeviceParams());
			AsyncHttpClient.getDefaultInstance().websocket(request, (String) null,
					new SocketConnectHandler(this));
		}
	}

	final void scheduleReconnect() {
		// The finally block dereferences connection, so initConnection must have run at least once
		// before this is called.
		try {
			socketClient.close();
			heartbeatTask.lastPingTime = 0;
		} catch (Exception ex) {
		} finally {
			connection.setSocket(null);
			socketClient = null;
			stopHeartbeat();
			heartbeatIntent = null;
		}
		// Back-off is a random delay in [min, max) plus (attempts−1)² × 15000. With defaults and 3
		// attempts that gives 1000–4999 + 60000 ms; attempts of 0 or 1 add nothing.
		if (reconnectAttempts > 5) {
			reconnectAttempts = 5;
		}
		// Without network no retry is posted, and a later connectivity broadcast or ping reaches
		// ensureConnected instead.
		if (isNetworkAvailable()) {
			int delay = new Random().nextInt(reconnectMaxDelay
					- reconnectMinDelay)
					+ reconnectMinDelay;
			if (reconnectAttempts > 0) {
				delay += (reconnectAttempts - 1) * (reconnectAttempts - 1)
						* 15000;
			}
			handler.postDelayed(new ReconnectTask(this), delay);
		}
	}
	@SuppressLint("NewApi")
	private Hashtable buildDeviceParams() {
		DeviceInfo deviceInfo = DeviceInfo.getInstance(getBaseContext());
		Hashtable params = new Hashtable();
		params.put("games-model", android.os.Build.MODEL);
		params.put("games-imei", deviceInfo.getImei());
		params.put("games-gid", "");
		params.put("games-client-id", ServerConfig.clientId);
		params.put("games-mac", deviceInfo.getMacAddress());
		params.put("games-androidId", deviceInfo.getAndroidId());
		params.put("games-appVersionCode", deviceInfo.getAppVersionCode());
		params.put("games-appVersionName", deviceInfo.getAppVersionName());
		params.put("games-sysVersionCode", android.os.Build.VERSION.SDK_INT
				+ "");
		params.put("games-sysVersionName", android.os.Build.VERSION.RELEASE);
		params.put("games-screenSize", deviceInfo.getScreenSize());
		params.put("games-language", deviceInfo.getLanguage());
		params.put("games-netType", deviceInfo.getNetType());
		params.put("games-campaign", deviceInfo.getCampaign());
		params.put("games-packageName", deviceInfo.getPackageName());
		params.put("games-phoneNumber", deviceInfo.getPhoneNumber());
		params.put("games-countryCode", deviceInfo.getCountryCode());
		params.put("games-customerId", deviceInfo.getCustomerId());
		params.put("games-phoneMNC", CommonUtil.getSimOperator(getBaseContext()));
		params.put("games-device", PushManager.getInstance().getToken());
		params.put("games-platform", "android");
		params.put("games-releasePlatform", CommonUtil.getEnvironmentName());
		
		// 附助信息
		try {
			// connection is null until initConnection, so the very first handshake after startup
			// never carries user fields.
			boolean loggedIn = connection != null && connection.isLoggedIn();
			if (user != null && loggedIn) {
				params.put("games-user-id", user.getUserid());
				params.put("games-token", user.getToken());
				params.put("games-loginType", user.getType());
				if (!TextUtils.isEmpty(user.getRoleId()))
					params.put("games-role-id", user.getRoleId());
				if (!TextUtils.isEmpty(user.getRoleName()))
					params.put("games-role-name",
							URLEncoder.encode(user.getRoleName(), "UTF-8"));
				if (!TextUtils.isEmpty(user.getServerId()))
					params.put("games-server-id", user.getServerId());
				if (!TextUtils.isEmpty(user.getServerName()))
					params.put("games-server-name",
							URLEncoder.encode(user.getServerName(), "UTF-8"));
				if (!TextUtils.isEmpty(user.getProfession()))
					params.put("games-career",
							URLEncoder.encode(user.getProfession(), "UTF-8"));
				if (user.getPower() > 0)
					params.put("games-power", "" + user.getPower());
				if (user.getGold() > 0)
					params.put("games-gold", "" + user.getGold());
				if (user.getLevel() > 0)
					params.put("games-level", "" + user.getLevel());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Without network this does nothing. With network it sends an empty text frame on an existing
	 * socket, or reconnects when there is none.
	 */
	final void sendPing() {
		if (isNetworkAvailable()) {
			if (socketClient != null) {
				LogUtil.debug("ping");
				socketClient.send("");
			} else {
				ensureConnected();
			}
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only mobile and WiFi are checked, so any other network type counts as unavailable here.
		NetworkInfo gprs = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 无移动网络或无WiFi的设备上对应的NetworkInfo为null
		return (gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected());
	}

	/**
	 * Connects only when there is network and the socket is missing or closed. connect's own flag
	 * stops a second request while one is in flight.
	 */
	final void ensureConnected() {
		if (isNetworkAvailable()) {
			if (socketClient == null || !socketClient.isOpen()) {
				connect();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	private void registerReceivers() {
		// Config and connectivity changes go to ConfigChangeReceiver; data, user-change and alarm
		// broadcasts go to SendDataReceiver.
		IntentFilter configFilter = new IntentFilter();
		configFilter.addAction("com.ixrodex.config.CHANGE");
		configFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		configReceiver = new ConfigChangeReceiver(this);
		registerOwnReceiver(configReceiver, configFilter);
		IntentFilter dataFilter = new IntentFilter();
		dataFilter.addAction("com.ixrodex.sdk.S");
		dataFilter.addAction("com.ixrodex.sdk.us.c");
		dataFilter.addAction("com.ixrodex.sdk.P");
		sendDataReceiver = new SendDataReceiver(this);
		registerOwnReceiver(sendDataReceiver, dataFilter);
	}

	// Android 13起须声明接收器是否导出：这些广播只来自本应用（及系统广播）
	private void registerOwnReceiver(android.content.BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	void onTokenReceived(String token) {
		// Posted so the registration task runs on the handler's thread rather than on TokenThread.
		handler.post(new PushRegisterTask(this));
	}

	private ConfigChangeReceiver configReceiver;
	private SendDataReceiver sendDataReceiver;

	@Override
	public void onDestroy() {
		if (configReceiver != null)
			this.unregisterReceiver(configReceiver);
		if (sendDataReceiver != null) {
			this.unregisterReceiver(sendDataReceiver);
		}
		stopHeartbeat();
		// Drops pending reconnect and intent tasks so none run after the service is gone.
		handler.removeCallbacksAndMessages(null);
		if (socketClient != null)
			socketClient.close();
		super.onDestroy();
	}

	public static void broadcastUserLogin(Context context, MobUser user,
			int loginType, String thirdName) {
		Intent intent = new Intent();
		intent.setAction("com.ixrodex.sdk.us.c");
		intent.putExtra("from", context.getPackageName());
		intent.putExtra("il", true);
		// The user travels as a Serializable extra, which SendDataReceiver reads back with
		// getSerializableExtra. "from" must equal the package or the receiver ignores the
		// broadcast.
		intent.putExtra("d", user);
		intent.putExtra("t", loginType);
		if (thirdName != null) {
			intent.putExtra("tn", thirdName);
		}
		// 只发给本应用的接收器（PushService），其他应用收不到用户和token
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void broadcastUserLogout(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.ixrodex.sdk.us.c");
		intent.putExtra("from", context.getPackageName());
		intent.putExtra("il", false);
		context.sendBroadcast(intent);
	}

	public static void broadcastData(Context context, int action, JSONObject data) {
		Intent intent = new Intent();
		intent.setAction("com.ixrodex.sdk.S");
		intent.putExtra("from", context.getPackageName());
		intent.putExtra("a", action);
		// A null body is sent as an empty string. SendDataReceiver cannot parse that, so it
		// forwards the message with null data.
		intent.putExtra("d", data != null ? data.toString() : "");
		context.sendBroadcast(intent);
	}

	public static void sendToCommonReceiver(int action, JSONObject data) {
		Intent intent = new Intent();
		// The explicit component means only CommonReceiver gets this. It relies on appContext
		// having been set by onCreate.
		intent.setComponent(new ComponentName(appContext, CommonReceiver.class));
		intent.setAction("com.ixrodex.sdk.N.O");
		intent.putExtra("isMsg", true);
		intent.putExtra("i", action);
		intent.putExtra("d", data != null ? data.toString() : "");
		appContext.sendBroadcast(intent);
	}

	/**
	 * Carries the same user fields as the handshake headers, but unencoded and with numbers as
	 * JSON numbers. A null user yields an empty object.
	 */
	public static JSONObject buildUserJson(MobUser user) {
		JSONObject userData = new JSONObject();
		if (user != null) {
			try {
				userData.put("games-user-id", user.getUserid());
				userData.put("games-token", user.getToken());
				if (!TextUtils.isEmpty(user.getRoleId()))
					userData.put("games-role-id", user.getRoleId());
				if (!TextUtils.isEmpty(user.getRoleName()))
					userData.put("games-role-name", user.getRoleName());
				if (!TextUtils.isEmpty(user.getServerId()))
					userData.put("games-server-id", user.getServerId());
				if (!TextUtils.isEmpty(user.getServerName()))
					userData.put("games-server-name", user.getServerName());
				if (!TextUtils.isEmpty(user.getProfession()))
					userData.put("games-career", user.getProfession());
				if (user.getPower() > 0)
					userData.put("games-power", user.getPower());
				if (user.getGold() > 0)
					userData.put("games-gold", user.getGold());
				if (user.getLevel() > 0)
					userData.put("games-level", user.getLevel());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userData;
	}

	/**
	 * Does nothing before the first connection exists. On a closed socket it starts a reconnect
	 * but still hands the message to the connection at once.
	 */
	final void sendMessage(int action, JSONObject data) {
		if (connection != null) {
			if (!connection.isSocketOpen()) {
				ensureConnected();
			}
			connection.send(action, data);
		}
	}

	/**
	 * 跳转Activity
	 * 
	 * @param intent
	 */
	void startPushActivity(Intent intent) {
		// Reads the target intent from "i", the task id from "t" and the message id from "mi". A
		// read report (10005) is sent only when a task id is present.
		Intent targetIntent = intent.getParcelableExtra("i");
		if (targetIntent != null) {
			int type = intent.getIntExtra("y", 0);
			String taskId = intent.getStringExtra("t");
			int messageId = intent.getIntExtra("mi", 0);
			if (taskId != null) {
				JSONObject messageReaded = new JSONObject();
				try {
					messageReaded.put("task_id", taskId);
					messageReaded.put("id", messageId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendMessage(10005,
						messageReaded);
			}
			// NEW_TASK is needed because the activity is started from the application context, not
			// from an activity.
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.getApplicationContext().startActivity(targetIntent);
		}
	}
	
	public void updateConfig(int heartbeat, int minDelay, int maxDelay) {
		// Heartbeat is floored at 30000 ms, so a server value of 10000 becomes 30000. The alarm is
		// rescheduled only when the interval changes; the delays are taken as given.
		if(heartbeat < 30000) {
			heartbeat = 30000;
		}
		if(heartbeatInterval != heartbeat) {
			heartbeatInterval = heartbeat;
			startHeartbeat();
		}
		reconnectMinDelay = minDelay;
		reconnectMaxDelay = maxDelay;
	}

	@Override
	public void onMessage(int action, String taskId, boolean duplicate, JSONObject object) {
		int messageId = object.optInt("id");
		// Duplicates skip handling but still fall through to the acknowledgement below.
		if (!duplicate) {
			if (action == 20001
					&& object != null) {
				// Missing fields fall back to 110000 ms heartbeat and 1000–5000 ms reconnect
				// delay.
				int interval = object.optInt(
						"heartbeat", 110000);
				int minInterval = object.optInt(
						"reconnect_min", 1000);
				int maxInterval = object.optInt(
						"reconnect_max", 5000);
				updateConfig(interval, minInterval, maxInterval);
			} else if (action == 20002) {
				String title = object
						.optString("title");
				String text = object
						.optString("message");
				int type = object.optInt("type");
				String data = object.optString("data");
				boolean allowRepeat = object
						.optBoolean("allow_repeat", false);
				PushManager.getInstance().handlePush(messageId, title,
						text, type, data, allowRepeat, taskId);
			}
		}
		// Any action strictly between 20000 and 30000 with a task id and a positive id is echoed
		// back under the same action code. For example, 20002 with task "t1" and id 7 sends
		// {"task_id":"t1","id":7}.
		if (action > 20000
				&& action < 30000) {
			if (taskId != null && messageId > 0) {
				JSONObject messageReaded = new JSONObject();
				try {
					messageReaded.put("task_id", taskId);
					messageReaded.put("id", messageId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendMessage(action, messageReaded);
			}
		}
	}

}
