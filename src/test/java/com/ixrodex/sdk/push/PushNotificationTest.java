/*
 * Tests the notifications built from push messages: each id shows once unless repeats are allowed,
 * its tap is reported and opens its target, and the target depends on the push type. Notifications
 * are read through Robolectric's notification manager shadow, and taps are followed from the
 * notification's PendingIntent to the service start it causes. The last test covers the push
 * report sent to the game server once a token exists, and the pushes that come back in its reply.
 */
package com.ixrodex.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import standin.PushRoutes;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends PushTestBase {

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static String title(Notification n) {
		// Reads the title that the notification builder put into the extras.
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	/** The intent a tap on the notification opens (through CommonReceiver and the service). */
	private static Intent target(Notification n) {
		// The tap's PendingIntent carries the intent to open as the parcelable extra "i".
		return shadowOf(n.contentIntent).getSavedIntent().getParcelableExtra("i");
	}

	/** An installed activity that answers intent. */
	private void install(Intent intent, String packageName, String className) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = className;
		// Robolectric's package manager resolves this intent to the given activity from then on,
		// so the SDK sees that app as installed.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void notificationShowsOncePerIdAndItsTapReportsAndOpensTheUrl() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/sale"));
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addCategory(Intent.CATEGORY_BROWSABLE);
		install(view, "com.example.browser", "com.example.browser.Browser");
		ShadowNotificationManager nm = notifications();

		// Arguments: id 7, task id "t7", title, text, type 1, the URL to open, and allow_repeat
		// false.
		pushServer.sendNotification(7, "t7", "Sale", "Half price today", 1, "http://example.com/sale", false);
		waitFor(() -> nm.size() == 1);
		assertEquals("Sale", title(nm.getNotification(7)));
		// Notifications are posted on the "vsgm_push" channel.
		assertEquals("vsgm_push", nm.getNotification(7).getChannelId());
		// Showing the notification is acknowledged with a 20002 frame carrying its task id and id.
		assertEquals(7, awaitFrame(20002, "t7").getJSONObject("d").getInt("id"));

		// the same id again is not shown; with allow_repeat it is
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		pushServer.sendNotification(7, "t7b", "Sale", "Half price today", 1, "http://example.com/sale", false);
		// The acknowledgement of t7b shows that the push was handled, so a count of 0 means it was
		// not shown.
		awaitFrame(20002, "t7b");
		assertEquals(0, nm.size());
		pushServer.sendNotification(7, "t7c", "Sale again", "Still on", 1, "http://example.com/sale", true);
		waitFor(() -> nm.size() == 1);

		// the tap: the notification's broadcast goes to CommonReceiver, which hands it to the service
		nm.getNotification(7).contentIntent.send();
		// Robolectric only records the service start, so the recorded intent is passed to
		// onStartCommand by hand.
		Intent forwarded = awaitStartedService();
		assertEquals("com.ixrodex.sdk.N.O", forwarded.getAction());
		service.onStartCommand(forwarded, 0, 2);
		// Opening the notification is reported as a 10005 frame that carries the task id and id of
		// the last push shown, t7c.
		JSONObject read = awaitFrame(10005).getJSONObject("d");
		assertEquals("t7c", read.getString("task_id"));
		assertEquals(7, read.getInt("id"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/sale", opened.getDataString());
		assertEquals("com.example.browser", opened.getComponent().getPackageName());
		// The URL is opened from outside an activity, so the intent needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void notificationTargetsAnotherAppTheStoreOrTheGame() throws Exception {
		Intent game = new Intent(Intent.ACTION_MAIN);
		game.setPackage(app.getPackageName());
		// Makes the app's own launcher activity resolvable, because type-3 pushes open it.
		install(game, app.getPackageName(), "com.example.game.GameActivity");
		PushManager push = PushManager.getInstance();
		ShadowNotificationManager nm = notifications();

		// another app that is installed: its activity with the params
		Intent other = new Intent();
		other.setPackage("com.example.other");
		other.setComponent(new android.content.ComponentName("com.example.other", "com.example.other.Main"));
		install(other, "com.example.other", "com.example.other.Main");
		// Type 2 names another app. Its JSON gives the package, the class, and params that become
		// extras.
		push.handlePush(31, "Other", "Open it", 2,
				"{\"package\":\"com.example.other\",\"class\":\"com.example.other.Main\",\"params\":{\"level\":5}}", false, "a");
		Intent target = target(nm.getNotification(31));
		assertEquals("com.example.other.Main", target.getComponent().getClassName());
		assertEquals(5, target.getIntExtra("level", 0));

		// an app that is not installed: its store page
		push.handlePush(32, "Missing", "Get it", 2, "{\"package\":\"com.example.missing\"}", false, "b");
		// When the package does not resolve, the tap opens the package's page in the store
		// instead.
		assertEquals("market://details?id=com.example.missing", target(nm.getNotification(32)).getDataString());

		// any other type: the game, with the params as extras
		push.handlePush(33, "Back", "Come back", 3, "{\"gift\":\"gold\",\"vip\":true}", false, "c");
		target = target(nm.getNotification(33));
		assertEquals("com.example.game.GameActivity", target.getComponent().getClassName());
		assertEquals("gold", target.getStringExtra("gift"));
		assertTrue(target.getBooleanExtra("vip", false));
	}

	@Test
	public void pushReportSendsPushIdAndTokenAndShowsTheReturnedPushes() throws Exception {
		List<JSONObject> reports = gameServer.list("push_reports");
		// the service reports once it has its push token
		waitFor(() -> reports.size() == 1);
		String token = PushManager.getInstance().getToken();
		assertTrue(token.length() > 0);
		assertEquals("1", reports.get(0).getString("type"));
		assertEquals("0", reports.get(0).getString("id"));
		assertEquals(token, reports.get(0).getString("device_id"));
		assertEquals("0", reports.get(0).getString("user_id"));

		PushRoutes.addPush(gameServer, 21, "r21", "Gift", "A gift waits", 3, "{}", null);
		// Push 22 is addressed to user "u9" and push 21 to nobody, so only push 21 is shown, and
		// the count stays at 1.
		PushRoutes.addPush(gameServer, 22, "r22", "Not yours", "For another player", 3, "{}", "u9");
		PushManager.getInstance().reportPushEvent(2);
		ShadowNotificationManager nm = notifications();
		waitFor(() -> nm.size() == 1);
		assertEquals("Gift", title(nm.getNotification(21)));

		// the next report carries the highest push id shown
		PushManager.getInstance().reportPushEvent(2);
		// Three reports in all: the automatic one and the two reportPushEvent calls. The third
		// carries 21, the highest id shown so far.
		waitFor(() -> reports.size() == 3);
		assertEquals("21", reports.get(2).getString("id"));
		assertEquals("2", reports.get(2).getString("type"));
	}
}
