/*
 * Tests when MobUserManager fetches the service addresses from /api/getUrl. A failed fetch keeps
 * nothing and is tried again on the next connectivity broadcast. Once addresses are held, no
 * further fetch is made.
 */
package com.bralaro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class MobUserManagerTest {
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

	private void start() {
		TestUtil.startSdk(server, TestUtil.LISTENER);
	}

	@Test
	public void failedFetchIsTriedAgainWhenTheNetworkComesBack() {
		server.failNext("/api/getUrl", 503);
		start();
		MobUserManager manager = MobUserManager.getInstance();
		// Waiting for requestingUrls to drop makes sure the failed reply was handled, not only
		// sent.
		TestUtil.idleUntil(() -> server.hits("/api/getUrl").size() == 1 && !manager.requestingUrls);
		Context ctx = BralaRoSDK.getInstance().getContext();
		assertEquals("", manager.getServiceHost());
		assertEquals("", ServerConfig.getLoginUrl());
		assertNull(manager.getConfigJson(ctx));

		// The connectivity broadcast triggers the second fetch. By then the one 503 is used up, so
		// this reply succeeds.
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestUtil.idleUntil(() -> manager.getServiceHost().length() > 0);
		assertEquals(2, server.hits("/api/getUrl").size());
		// The login URL now points at the test server's base URL.
		assertEquals(server.getBaseUrl(), ServerConfig.getLoginUrl());
	}

	@Test
	public void networkChangeFetchesNothingWhenAddressesAndConfigAreHeld() {
		start();
		MobUserManager manager = MobUserManager.getInstance();
		TestUtil.idleUntil(() -> manager.getServiceHost().length() > 0);
		BralaRoSDK.getInstance().getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A condition that holds at once still runs the main looper, so the broadcast is delivered
		// before the checks.
		TestUtil.idleUntil(() -> true);
		assertFalse(manager.requestingUrls);
		assertEquals(1, server.hits("/api/getUrl").size());
	}

	@Test
	public void replyWithErrorStatusKeepsNothing() {
		// Every /api/getUrl reply carries an error status, unlike failNext, which fails only one.
		server.route("/api/getUrl", (s, path, params) -> GameServer.error(500));
		start();
		MobUserManager manager = MobUserManager.getInstance();
		TestUtil.idleUntil(() -> server.hits("/api/getUrl").size() == 1 && !manager.requestingUrls);
		assertEquals("", manager.getServiceHost());
		assertEquals("", ServerConfig.getApiUrl());
	}
}
