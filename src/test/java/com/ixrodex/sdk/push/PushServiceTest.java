/*
 * Tests the push service's connection to the push server: the handshake headers, how logins,
 * registrations and logouts are relayed, data broadcasts from the app, and how a dropped socket is
 * handled. Every check reads frames and handshakes that the push server recorded, and relies on
 * PushTestBase having connected the service before each test. The last test drives the heartbeat
 * alarm and the reconnect back-off through Robolectric's alarm manager and main looper clock.
 */
package com.ixrodex.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import standin.GameServer;
import standin.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends PushTestBase {

	@Test
	public void serviceConnectsWithDeviceHeadersAndRelaysLoginAndLogout() throws Exception {
		// This is the handshake of the connection made in setup, before anyone logged in, so it
		// has no user id.
		Map<String, String> headers = pushServer.getHandshakes().get(0);
		assertEquals("android", headers.get("games-platform"));
		assertEquals("1001", headers.get("games-client-id"));
		assertEquals(app.getPackageName(), headers.get("games-packageName"));
		assertNull(headers.get("games-user-id"));

		// a third-party login, as BaseLinearLayout reports it
		MobUserManager.getInstance().setCurrentUser(user("u1"));
		// Registering asks for another service start, which is taken off Robolectric's record here
		// so later checks see only new starts.
		PushClient.getInstance(activity).register();
		assertNotNull(awaitStartedService());
		// A login with an id above 0 is relayed as a 10004 frame carrying the user's id, token and
		// role, the id and the third-party name.
		PushService.broadcastUserLogin(activity, user("u1"), 3, "facebook");
		JSONObject login = awaitFrame(10004).getJSONObject("d");
		assertEquals("u1", login.getString("games-user-id"));
		assertEquals("tk-u1", login.getString("games-token"));
		assertEquals("r9", login.getString("games-role-id"));
		assertEquals(3, login.getInt("id"));
		assertEquals("facebook", login.getString("thirdName"));

		// a new registration
		PushService.broadcastUserLogin(activity, user("u2"), 0, null);
		JSONObject register = awaitFrame(10003).getJSONObject("d");
		assertEquals("u2", register.getString("games-user-id"));
		assertFalse(register.has("id"));

		BralaRoSDK.getInstance().logout();
		assertNotNull(awaitFrame(12001));
		// Logging out sends 12001 and clears the user that the service keeps.
		assertNull(service.user);
	}

	@Test
	public void loginBroadcastStaysInTheApp() throws Exception {
		PushService.broadcastUserLogin(activity, user("u3"), 1, null);
		assertEquals("u3", awaitFrame(10004).getJSONObject("d").getString("games-user-id"));
		for (android.content.Intent sent : shadowOf(app).getBroadcastIntents()) {
			// The login broadcast must name the app's own package, so other apps don't receive it.
			if ("com.ixrodex.sdk.us.c".equals(sent.getAction())) {
				assertEquals(app.getPackageName(), sent.getPackage());
			}
		}
	}

	@Test
	public void anEmailLoginRelaysNoPasswordHash() throws Exception {
		LoginRoutes.addEmailAccount(gameServer, "ann@example.com", "secret1");
		BralaRoSDK.getInstance().popLoginView();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getViewId("btn_login")) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(ResourceUtil.getViewId("account_edit"))).setText("ann@example.com");
		((EditText) dialog.findViewById(ResourceUtil.getViewId("passwd_edit"))).setText("secret1");
		dialog.findViewById(ResourceUtil.getViewId("btn_login")).performClick();
		JSONObject login = awaitFrame(10004).getJSONObject("d");
		// The frame must not contain the MD5 of the password, whose hash the game server keeps.
		assertFalse(login.toString().contains(GameServer.md5("secret1")));
		// the login closes its dialog 300 ms later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void dataFromAnyPartReachesServerAndWaitsOutADownSocket() throws Exception {
		PushService.broadcastData(activity, 12004, new JSONObject().put("btn", 2));
		JSONObject frame = awaitFrame(12004);
		assertEquals(2, frame.getJSONObject("d").getInt("btn"));
		// Every data frame wraps its payload in "d" beside the "m", "t" and "i" fields.
		assertTrue(frame.has("m") && frame.has("t") && frame.has("i"));

		// another app's broadcast is not relayed
		android.content.Intent foreign = new android.content.Intent("com.ixrodex.sdk.S");
		// The "from" extra names another package, so the service ignores this broadcast.
		foreign.putExtra("from", "com.other.app");
		foreign.putExtra("a", 12005);
		foreign.putExtra("d", "{}");
		app.sendBroadcast(foreign);

		pushServer.dropConnections();
		waitFor(() -> service.socketClient == null);
		// Data sent while the socket is down is held, and the send triggers a reconnect; a
		// connection count of 2 shows the second connection was made.
		PushService.broadcastData(activity, 13101, new JSONObject().put("k", "v"));
		JSONObject late = awaitFrame(13101);
		assertEquals("v", late.getJSONObject("d").getString("k"));
		assertEquals(2, pushServer.getConnectionCount());
		assertNull(pushServer.find(12005));
	}

	@Test
	public void configSetsHeartbeatPingsAndClosedSocketReconnectsWithBackoff() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		MobUserManager.getInstance().setCurrentUser(user("u1"));
		PushService.broadcastUserLogin(activity, user("u1"), 1, null);
		awaitFrame(10004);

		// The config sets a 60000 ms heartbeat interval and a 2000 to 3000 ms base delay for
		// reconnects.
		pushServer.sendConfig(60000, 2000, 3000);
		waitFor(() -> alarms.peekNextScheduledAlarm() != null
				&& alarms.peekNextScheduledAlarm().getIntervalMs() == 60000);
		int pings = pushServer.getPingCount();
		// Firing the alarm by hand makes the service ping the server.
		alarms.peekNextScheduledAlarm().operation.send();
		waitFor(() -> pushServer.getPingCount() > pings);

		// the install report 10 s after the start goes out first (a message sent reconnects at once)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		awaitFrame(10001);
		// the third failure in a row: 2000..3000 ms + (3-1)^2 * 15 s
		service.reconnectAttempts = 2;
		pushServer.closeConnections();
		waitFor(() -> service.socketClient == null);
		// The heartbeat alarm is cancelled while the socket is closed.
		assertNull(alarms.peekNextScheduledAlarm());
		// 61999 ms is just under the shortest possible delay of 62000 ms, so there is still only
		// one connection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61999));
		assertEquals(1, pushServer.getConnectionCount());
		// 61999 + 1001 = 63000 ms reaches the longest possible delay, so the reconnect must have
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
		waitFor(() -> service.socketClient != null && pushServer.getOpenConnectionCount() == 1);
		// A successful connection resets the failure count.
		assertEquals(0, service.reconnectAttempts);
		// the logged-in player goes with the new connection, and the heartbeat runs again
		assertEquals("u1", pushServer.getHandshakes().get(1).get("games-user-id"));
		assertEquals(PushManager.getInstance().getToken(), pushServer.getHandshakes().get(1).get("games-device"));
		assertEquals(60000, alarms.peekNextScheduledAlarm().getIntervalMs());
	}
}
