/*
 * Checks that starting the SDK asks the server for its addresses exactly once and keeps what it
 * gets. Every HTTP base URL becomes the server's base, the push report URL is base +
 * "/push/report", and the WebSocket URL is the one set here. The client id goes into ServerConfig
 * and the preferences, the config JSON is held in MobUserManager and stored on the device, and the
 * SDK config flags set here read back through GameConfig.
 */
package com.bralaro.sdks.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralaro.account.MobUserManager;
import com.bralaro.define.InstallConfig;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.config.GameConfig;
import com.bralaro.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class BralaRoSDKTest {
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

	@Test
	public void startFetchesAndKeepsServerAddressesAndConfig() throws Exception {
		server.setPushUrl("ws://127.0.0.1:4567/push");
		server.config.put("giftUrl", "http://gift.example/");
		server.sdkConfig.put("float_icon_hide", true);
		server.sdkConfig.put("clean_action", "http://clean.example/");
		TestUtil.startSdk(server, TestUtil.LISTENER);
		MobUserManager manager = MobUserManager.getInstance();
		// Polls until the service host is filled, and only then checks every other value.
		TestUtil.idleUntil(() -> manager.getServiceHost().length() > 0);

		String base = server.getBaseUrl();
		assertEquals(1, server.hits("/api/getUrl").size());
		assertEquals(base, ServerConfig.getLoginUrl());
		assertEquals(base, ServerConfig.getApiUrl());
		assertEquals(base, ServerConfig.getPayUrl());
		assertEquals(base, ServerConfig.getForumApiUrl());
		assertEquals(base + "/push/report", ServerConfig.getPushUrl());
		assertEquals("ws://127.0.0.1:4567/push", ServerConfig.getWebSocketUrl());
		// "1001" and "cs-on" are not set by this test; they are compared as the server returns
		// them.
		assertEquals("1001", ServerConfig.clientId);
		Context ctx = BralaRoSDK.getInstance().getContext();
		// The client id is also written to preferences under "client_id".
		assertEquals("1001", PrefUtil.getString(ctx, "client_id"));
		// config JSON in MobUserManager and on the device; the encrypted SDK config read through DesUtil
		assertEquals(base, manager.getGwUrl());
		assertEquals("cs-on", manager.getConfigJson(ctx).getString("bralaRoCs"));
		assertEquals("http://gift.example/", manager.getGiftUrl());
		assertTrue(InstallConfig.getConfigString(ctx).contains("bralaRoCs"));
		assertTrue(InstallConfig.getConfig(ctx).length() > 0);
		// float_icon_hide and clean_action were put into sdkConfig above, so these reads prove
		// that config was fetched and decoded.
		assertTrue(GameConfig.readFlag(ctx, "float_icon_hide"));
		assertEquals("http://clean.example/", GameConfig.getCleanAction());
	}
}
