package com.ixrodex.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.BralaRoSDKListener;
import com.ixrodex.sdk.EventDispatcher;
import com.ixrodex.sdk.EventListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {
	private GameServer server;
	private Activity activity;
	private final List<String> seen = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		BralaRoSDK.reset();
		ActionDispatcher.reset();
		EventDispatcher.INSTANCE.reset();
		server = new GameServer().start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BralaRoSDK.getInstance().start(activity, new BralaRoSDKListener() {
			@Override
			public void didLoginSuccess(MobUser mobUser) {
			}

			@Override
			public void didLogout() {
			}
		}, "client-1", server.getBaseUrl());
		// only this test's handlers
		ActionDispatcher.reset();
	}

	@After
	public void tearDown() {
		BralaRoSDK.reset();
		ActionDispatcher.reset();
		EventDispatcher.INSTANCE.reset();
		server.stop();
	}

	private ActionHandler handler(final String name, final String takes) {
		return new ActionHandler() {
			@Override
			public boolean handle(Context context, String type, String value, Object params) {
				seen.add(name + ":" + type + ":" + value + ":" + params);
				return takes.equals(type);
			}
		};
	}

	@Test
	public void typeOneOpensTheUrl() {
		assertTrue(ActionDispatcher.dispatch("1", "http://news.example/a", null));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://news.example/a", started.getDataString());
	}

	@Test
	public void otherTypesGoToHandlersInOrderUntilOneTakesIt() {
		ActionDispatcher.addHandler(handler("a", "8"));
		ActionDispatcher.addHandler(handler("b", "9"));
		assertTrue(ActionDispatcher.dispatch("9", "v", 2));
		assertEquals("[a:9:v:2, b:9:v:2]", seen.toString());
		seen.clear();
		assertTrue(ActionDispatcher.dispatch("8", "", null));
		assertEquals("[a:8::null]", seen.toString());
		assertFalse(ActionDispatcher.dispatch("42", "", null));
		assertTrue(ActionDispatcher.isNonBlocking("10") && ActionDispatcher.isAction11("11"));
		assertFalse(ActionDispatcher.isNonBlocking("8"));
	}

	@Test
	public void eventsReachTheListenersOfTheirIdOnTheMainThread() throws Exception {
		final List<String> got = new ArrayList<String>();
		EventDispatcher.INSTANCE.addListener(20008, new EventListener() {
			@Override
			public void onEvent(JSONObject data) {
				got.add("popup " + data.optString("id"));
			}
		});
		EventDispatcher.INSTANCE.addListener(20002, new EventListener() {
			@Override
			public void onEvent(JSONObject data) {
				got.add("state " + data.optString("id"));
			}
		});
		assertTrue(EventDispatcher.INSTANCE.dispatch(20008, new JSONObject("{\"id\":\"7\"}")));
		assertFalse(EventDispatcher.INSTANCE.dispatch(30000, new JSONObject()));
		assertTrue(got.isEmpty());
		TestUtil.idleUntil(() -> got.size() == 1);
		assertEquals("[popup 7]", got.toString());
	}

	@Test
	public void serverTimeFollowsTheGatewayClock() {
		server.route("/api/getUrl", (s, path, params) -> {
			JSONObject reply = new JSONObject(standin.CoreRoutes.getUrl(s));
			reply.put("time", 1000000000L);
			return reply.toString();
		});
		BralaRoSDK.reset();
		BralaRoSDK.getInstance().start(activity, null, "client-1", server.getBaseUrl());
		TestUtil.idleUntil(() -> com.bralaro.account.MobUserManager.getInstance().getServiceHost().length() > 0);
		long diff = EventDispatcher.INSTANCE.currentServerTime() - 1000000000000L;
		assertTrue("offset " + diff, diff >= 0 && diff < 60000);
	}
}
