/*
 * Checks that the SDK's server clock follows the time the /api/getUrl reply gives: the route is
 * replaced so its reply carries a fixed time, the SDK is started against the server, and once the
 * login manager has its service host the dispatcher's server time is compared with that fixed
 * time.
 */
package com.ixrodex.router;

import static org.junit.Assert.assertTrue;

import com.bralaro.account.MobUserManager;
import com.ixrodex.sdk.EventDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CoreRoutes;
import standin.GameServer;
import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {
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
	public void serverTimeFollowsTheGatewayClock() {
		// The reply is the usual getUrl answer with a "time" of 1000000000 added, a value in
		// seconds.
		server.route("/api/getUrl", (s, path, params) -> {
			JSONObject reply = new JSONObject(CoreRoutes.getUrl(s));
			reply.put("time", 1000000000L);
			return reply.toString();
		});
		TestUtil.startSdk(server, null);
		// A non-empty service host shows that the getUrl reply has been taken in, so the clock has
		// been set by then.
		TestUtil.idleUntil(() -> MobUserManager.getInstance().getServiceHost().length() > 0);
		// 1000000000 s is 1000000000000 ms, so the difference is the time that has passed since
		// the reply; it must be between 0 and one minute.
		long diff = EventDispatcher.INSTANCE.currentServerTime() - 1000000000000L;
		assertTrue("offset " + diff, diff >= 0 && diff < 60000);
	}
}
