/*
 * Tests install tracking. A Play install-referrer broadcast saves the referrer and sends
 * /tracking/install, and an ordinary start sends the report ten seconds later. The install is
 * marked in InstallConfig only once the server accepts the report. So a failed report is sent
 * again on the next start, and a marked install is never reported again.
 */
package com.bralaro.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralaro.account.MobUserManager;
import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.BralaRoSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.GameServer;
import standin.Hit;
import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = new GameServer().start();
	}

	@After
	public void tearDown() {
		TestUtil.reset();
		server.stop();
	}

	private void startAndFetchUrls() {
		TestUtil.startSdk(server, TestUtil.LISTENER);
		TestUtil.idleUntil(() -> MobUserManager.getInstance().getServiceHost().length() > 0);
	}

	private static void waitTenSeconds() {
		// Advances the main looper's clock by ten seconds, which runs the delayed tracking send.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	@Test
	public void referrerBroadcastSavesReferrerAndSendsTracking() {
		startAndFetchUrls();
		Context ctx = BralaRoSDK.getInstance().getContext();
		// The package is set to the app so the broadcast goes only to the app's own receivers.
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(ctx.getPackageName())
				.putExtra("referrer", "utm_source=shop&utm_campaign=spring");
		// declared in the manifest for the Play install broadcast
		assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication()).hasReceiverForIntent(intent));
		ctx.sendBroadcast(intent);
		TestUtil.idleUntil(() -> InstallConfig.isInstalled(ctx));

		assertEquals("utm_source=shop&utm_campaign=spring", InstallConfig.getReferrer(ctx));
		Hit hit = server.hits("/tracking/install").get(0);
		assertEquals("utm_source=shop&utm_campaign=spring", hit.params.get("games-campaign"));
		assertEquals("1001", hit.params.get("games-client-id"));
		// Seconds since the epoch, within a minute of now.
		long time = Long.parseLong(hit.params.get("time"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
		// Only the flag's length is checked: 32 characters.
		assertEquals(32, hit.params.get("flag").length());
	}

	@Test
	public void starterSendsTrackingTenSecondsAfterStartAndOnlyUntilItSucceeds() throws Exception {
		startAndFetchUrls();
		Context ctx = BralaRoSDK.getInstance().getContext();
		// Nothing is sent before the ten-second delay.
		assertEquals(0, server.hits("/tracking/install").size());
		waitTenSeconds();
		TestUtil.idleUntil(() -> InstallConfig.isInstalled(ctx));
		assertEquals(1, server.hits("/tracking/install").size());

		// the next start sends nothing: the install is marked
		startAndFetchUrls();
		waitTenSeconds();
		// Gives a request from another thread time to reach the server before counting, so a
		// missing second hit is not just a late one.
		Thread.sleep(200);
		TestUtil.idleUntil(() -> true);
		assertEquals(1, server.hits("/tracking/install").size());
	}

	@Test
	public void failedTrackingIsLeftForTheNextStart() {
		server.failNext("/tracking/install", 500);
		startAndFetchUrls();
		Context ctx = BralaRoSDK.getInstance().getContext();
		waitTenSeconds();
		TestUtil.idleUntil(() -> server.hits("/tracking/install").size() == 1);
		TestUtil.idleUntil(() -> true);
		// A 500 reply leaves the install unmarked.
		assertFalse(InstallConfig.isInstalled(ctx));

		startAndFetchUrls();
		waitTenSeconds();
		TestUtil.idleUntil(() -> InstallConfig.isInstalled(ctx));
		// The second start sends the report again and this time marks the install.
		assertEquals(2, server.hits("/tracking/install").size());
	}
}
