/*
 * Shared setup for the popup tests. Each test starts the test server and an SDK activity and waits
 * until the SDK knows its API URL. It also clears the SDK's static state both before and after, so
 * one test's popups, user or bar cannot leak into the next. The helpers log in through the real
 * login dialog, find ad dialogs among Robolectric's shown dialogs, and deliver push events as
 * broadcasts to CommonReceiver. They also read back the SDK's reported events and opened URLs, and
 * wait for server replies.
 */
package com.bralaro.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.dialog.FullDialog;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.ixrodex.sdk.CommonReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import standin.LoginRoutes;
import standin.TestUtil;

/**
 * The game's side for the popup tests: the stand-in server, an activity that starts the SDK and a
 * player who logs in through the login dialog (after which the SDK asks for its popups).
 */
public abstract class PopupTestBase {

	protected GameServer server;
	protected Activity activity;

	@Before
	public void startSdk() throws Exception {
		clearStatics();
		server = new GameServer().start();
		activity = TestUtil.startSdk(server, TestUtil.LISTENER);
		// An empty API URL means the SDK's startup has not finished yet.
		TestUtil.idleUntil(() -> ServerConfig.getApiUrl().length() > 0);
	}

	@After
	public void stopSdk() throws Exception {
		// Open dialogs are cancelled so their timers and threads stop before the server goes down.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
		server.stop();
		clearStatics();
	}

	/**
	 * These fields are static, so they survive between tests in the same JVM unless reset here.
	 */
	private static void clearStatics() throws Exception {
		TestUtil.reset();
		PopupMessageManager.adShownToday = false;
		PopupMessageManager.currentUser = null;
		PopupMessageManager.adDialog = null;
		TestUtil.setField(SplashManager.class, null, "downloadDir", null);
		TestUtil.setField(SplashManager.class, null, "activity", null);
		SplashManager.splashList = new ArrayList();
		TestUtil.setField(com.norretro.sdkview.ShowScrollAdView.class, null, "popupBoList", new ArrayList());
		com.norretro.sdkview.ShowScrollAdView.scrollRunning = false;
	}

	/** Logs in through the login dialog with an email account the server knows. */
	protected MobUser login() {
		LoginRoutes.addEmailAccount(server, "player@example.com", "secret1");
		BralaRoSDK.getInstance().popLoginView();
		// The wait needs btn_login present, since the latest dialog may be some other dialog until
		// the login one appears.
		TestUtil.idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
				&& latestDialog().findViewById(ResourceUtil.getViewId("btn_login")) != null);
		Dialog dialog = latestDialog();
		((EditText) dialog.findViewById(ResourceUtil.getViewId("account_edit"))).setText("player@example.com");
		((EditText) dialog.findViewById(ResourceUtil.getViewId("passwd_edit"))).setText("secret1");
		dialog.findViewById(ResourceUtil.getViewId("btn_login")).performClick();
		TestUtil.idleUntil(() -> MobUserManager.getInstance().getCurrentUser() != null);
		// The extra 500 ms lets the post-login popup and sync requests start.
		idle(500);
		return MobUserManager.getInstance().getCurrentUser();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The ad dialogs shown so far, oldest first. */
	protected static List<FullDialog> adDialogs() {
		List<FullDialog> found = new ArrayList<FullDialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof FullDialog) {
				found.add((FullDialog) dialog);
			}
		}
		return found;
	}

	/** Waits for the nth ad dialog (1 = the first) to be on screen. */
	protected static FullDialog adDialog(int n) {
		// n counts from 1, so index n - 1; the dialog must also be showing, not just created.
		TestUtil.idleUntil(() -> adDialogs().size() >= n && adDialogs().get(n - 1).isShowing());
		return adDialogs().get(n - 1);
	}

	/** Runs the main looper, letting posted animations and delays pass. */
	protected static void idle(long ms) {
		// idleFor also moves the looper clock forward, so delayed posts such as the 5 s paging run
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits until the reply to the nth request of a path has been handled. */
	protected void untilAnswered(String path, int count) {
		TestUtil.idleUntil(() -> server.hits(path).size() >= count);
		// A hit only shows the request arrived, so 500 ms of wall time are added for the reply to
		// be handled.
		long end = System.currentTimeMillis() + 500;
		TestUtil.idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** An event as the push service hands it on (CommonReceiver, isMsg). */
	protected void push(int eventId, JSONObject data) {
		Intent intent = new Intent("com.ixrodex.sdk.N.O");
		intent.setComponent(new ComponentName(activity, CommonReceiver.class));
		// The receiver reads the event from the extras "i" and "d" when "isMsg" is true.
		intent.putExtra("isMsg", true);
		intent.putExtra("i", eventId);
		intent.putExtra("d", data.toString());
		activity.sendBroadcast(intent);
		// 100 ms of looper time let the receiver and its handlers run.
		idle(100);
	}

	/** The events the SDK reported to the push server (PushService.broadcastData), by action. */
	protected List<JSONObject> reported(int action) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Outgoing reports use the action "com.ixrodex.sdk.S", with the action code in "a" and
			// JSON in "d".
			if ("com.ixrodex.sdk.S".equals(intent.getAction()) && intent.getIntExtra("a", 0) == action) {
				found.add(new JSONObject(intent.getStringExtra("d")));
			}
		}
		return found;
	}

	/** The page the ad dialog opened last (ACTION_VIEW of the popup's URL). */
	protected String openedUrl() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Other started activities are skipped until an ACTION_VIEW intent is found; with none,
		// the result is null.
		while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent == null ? null : String.valueOf(intent.getData());
	}
}
