package com.bralaro.sdks.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.InstallConfig;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.config.GameConfig;
import com.bralaro.util.PrefUtil;
import com.bralaro.util.ResourceUtil;
import com.ixrodex.sdk.EventDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class BralaRoSDKTest {
	private GameServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		BralaRoSDK.reset();
		EventDispatcher.INSTANCE.reset();
		server = new GameServer().start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		BralaRoSDK.reset();
		server.stop();
	}

	static BralaRoSDKListener listener() {
		return new BralaRoSDKListener() {
			@Override
			public void didLoginSuccess(MobUser mobUser) {
			}

			@Override
			public void didLogout() {
			}
		};
	}

	@Test
	public void startFetchesAndKeepsServerAddressesAndConfig() throws Exception {
		server.setPushUrl("ws://127.0.0.1:4567/push");
		server.config.put("giftUrl", "http://gift.example/");
		server.sdkConfig.put("float_icon_hide", true);
		server.sdkConfig.put("clean_action", "http://clean.example/");
		BralaRoSDK sdk = BralaRoSDK.getInstance();
		sdk.start(activity, listener(), "client-7", server.getBaseUrl());

		assertSame(activity, sdk.getActivity());
		assertSame(Looper.getMainLooper(), sdk.getHandler().getLooper());
		MobUserManager manager = MobUserManager.getInstance();
		TestUtil.idleUntil(() -> manager.getServiceHost().length() > 0);

		String base = server.getBaseUrl();
		assertEquals(1, server.hits("/api/getUrl").size());
		assertEquals(base, ServerConfig.getLoginUrl());
		assertEquals(base, ServerConfig.getApiUrl());
		assertEquals(base, ServerConfig.getPayUrl());
		assertEquals(base, ServerConfig.getForumApiUrl());
		assertEquals(base + "/push/report", ServerConfig.getPushUrl());
		assertEquals("ws://127.0.0.1:4567/push", ServerConfig.getWebSocketUrl());
		assertEquals("client-7", ServerConfig.lastEndpoint);
		Context ctx = sdk.getContext();
		assertEquals("client-7", PrefUtil.getString(ctx, "client_id"));
		// config JSON in MobUserManager and on the device; the encrypted SDK config read through DesUtil
		assertEquals(base, manager.getGwUrl());
		assertEquals("cs-on", manager.getConfigJson(ctx).getString("bralaRoCs"));
		assertEquals("http://gift.example/", manager.getGiftUrl());
		assertTrue(InstallConfig.getConfigString(ctx).contains("bralaRoCs"));
		assertTrue(InstallConfig.getConfig(ctx).length() > 0);
		assertTrue(GameConfig.readFlag(ctx, "float_icon_hide"));
		assertEquals("http://clean.example/", GameConfig.getCleanAction());
	}

	@Test
	public void resourcesResolveByNameRightAfterStart() {
		BralaRoSDK.getInstance().start(activity, listener(), "client-7", server.getBaseUrl());
		int id = ResourceUtil.getStringId("app_name");
		assertNotEquals(0, id);
		assertEquals(activity.getString(id), ResourceUtil.getString("app_name"));
		assertEquals(0, ResourceUtil.getViewId("no_such_view_name"));
		assertEquals("", ResourceUtil.getString("no_such_string_name"));
	}
}
