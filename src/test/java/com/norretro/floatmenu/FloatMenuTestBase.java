/*
 * Prepares each float-menu test in a fixed order. It clears static state, starts the GameServer
 * with the subclass's SDK config, builds an activity, adds an accelerometer if the device has
 * none, saves the config on the device and starts the SDK, then waits until the API URL is set.
 * sdkConfig must fill server.sdkConfig before the server starts and before that config is saved.
 * Static helpers reach the menu singleton and its private panels by reflection, run the main
 * looper and build touches, and login walks the login dialog.
 */
package com.norretro.floatmenu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.InstallConfig;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import standin.GameServer;
import standin.LoginRoutes;
import standin.TestUtil;

/**
 * The game's side for the float-menu tests: a stand-in server, an activity that starts the SDK
 * (which puts the float icon over it) and a player who logs in through the login dialog.
 */
public abstract class FloatMenuTestBase {

	/**
	 * Built fresh before each test and stopped after it.
	 */
	protected GameServer server;
	protected Activity activity;

	/** Server config before the start (the SDK config is also kept on the device, as after an earlier start). */
	protected void sdkConfig(JSONObject sdkConfig) throws Exception {
	}

	@Before
	public void startSdk() throws Exception {
		// Static singletons outlive a test, so they are cleared before the start as well as after.
		clearStatics();
		server = new GameServer();
		sdkConfig(server.sdkConfig);
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the phone has an accelerometer (the shake that brings the icon back)
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		// as after an earlier start: the config the server sent is on the device
		InstallConfig.saveConfig(activity, GameServer.desEncrypt(server.sdkConfig.toString()));
		BralaRoSDK.getInstance().start(activity, TestUtil.LISTENER, "client-1", server.getBaseUrl());
		// The SDK start finishes asynchronously; a non-empty API URL shows it has talked to the
		// server, and the short idle lets the menu settle.
		TestUtil.idleUntil(() -> ServerConfig.getApiUrl().length() > 0);
		idle(100);
	}

	@After
	public void stopSdk() throws Exception {
		server.stop();
		clearStatics();
	}

	private static void clearStatics() throws Exception {
		// Resets LevelNotifier's initialisation flag and its pending and splash listener fields,
		// then TestUtil's shared state, so no test sees another's leftovers.
		LevelNotifier.INSTANCE.initialized = false;
		setField(LevelNotifier.INSTANCE, "pending", null);
		setField(LevelNotifier.INSTANCE, "splashListener", null);
		TestUtil.reset();
	}

	static void setField(Object owner, String name, Object value) {
		TestUtil.setField(owner.getClass(), owner, name, value);
	}

	static <T> T field(Object owner, String name) {
		return TestUtil.field(owner.getClass(), owner, name);
	}

	protected static FloatMenuManager menu() {
		// Passes no activity and so depends on the instance the SDK start already built.
		return FloatMenuManager.getInstance((Activity) null);
	}

	protected static HoverMenuView icon() {
		return menu().floatIcon;
	}

	protected static FloatMenu panel() {
		// The panels are private fields of the manager and are read by name through reflection.
		return field(menu(), "menuPanel");
	}

	protected static CleanMessageView clean() {
		return field(menu(), "msgPanel");
	}

	protected static View item(String id) {
		return panel().findViewById(ResourceUtil.getViewId(id));
	}

	/** Runs the main looper, letting posted animations and delays pass. */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** A finger on the icon: down at its corner, moved through the points, up at the last one. */
	protected static void drag(int[]... points) {
		// All events share downTime t so the view sees one gesture; with no points the finger
		// lifts where it went down, 5 pixels inside the icon's corner.
		HoverMenuView icon = icon();
		long t = SystemClock.uptimeMillis();
		int x = icon.getParams().x + 5;
		int y = icon.getParams().y + 5;
		touch(icon, t, MotionEvent.ACTION_DOWN, x, y);
		for (int[] p : points) {
			touch(icon, t, MotionEvent.ACTION_MOVE, p[0], p[1]);
			x = p[0];
			y = p[1];
		}
		touch(icon, t, MotionEvent.ACTION_UP, x, y);
		idle(50);
	}

	protected static void touch(View view, long downTime, int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		// MotionEvent.obtain takes from a pool, so the event is recycled once dispatched.
		event.recycle();
	}

	/** Logs in through the login dialog with an email account the server knows. */
	protected MobUser login(String email) {
		// Adds the account only if the server lacks it, so a second login in one test reuses it.
		if (LoginRoutes.findByEmail(server, email) == null) {
			LoginRoutes.addEmailAccount(server, email, "secret1");
		}
		BralaRoSDK.getInstance().popLoginView();
		// Waits for the dialog that carries btn_login, since another dialog may still be the
		// latest one.
		TestUtil.idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
				&& latestDialog().findViewById(ResourceUtil.getViewId("btn_login")) != null);
		Dialog dialog = latestDialog();
		((EditText) dialog.findViewById(ResourceUtil.getViewId("account_edit"))).setText(email);
		((EditText) dialog.findViewById(ResourceUtil.getViewId("passwd_edit"))).setText("secret1");
		dialog.findViewById(ResourceUtil.getViewId("btn_login")).performClick();
		TestUtil.idleUntil(() -> MobUserManager.getInstance().getCurrentUser() != null);
		// the config's notice shows a second after login: the player closes it
		idle(1500);
		if (latestDialog() != null && latestDialog().isShowing()) {
			latestDialog().dismiss();
		}
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		assertNotNull(user);
		return user;
	}
}
