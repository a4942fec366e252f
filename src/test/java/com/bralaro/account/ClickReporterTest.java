/*
 * Robolectric tests of ClickReporter.reportClick against a local GameServer, checking the fields
 * of the floatButton report that it records.
 */
package com.bralaro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.bralaro.account.po.MobUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;
import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class ClickReporterTest {
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = new GameServer().start();
		TestUtil.startSdk(server, TestUtil.LISTENER);
		// Reports need the fetched service addresses, so each test first waits until a service
		// host is known.
		TestUtil.idleUntil(() -> MobUserManager.getInstance().getServiceHost().length() > 0);
	}

	@After
	public void tearDown() {
		TestUtil.reset();
		server.stop();
	}

	@Test
	public void floatButtonReportReachesServerWithBtnUseridTimeAndFlag() throws Exception {
		MobUserManager.getInstance().setCurrentUser(
				new MobUser("{\"status\":1,\"data\":{\"userid\":\"u42\",\"token\":\"t\",\"type\":\"1\"}}"));
		// Reports button 8 while user u42, set from a login-style JSON reply, is signed in.
		ClickReporter.reportClick(8);
		// the stand-in keeps a report only when its flag is md5(btn + userid + salt + time)
		TestUtil.idleUntil(() -> server.list("floatButton").size() == 1);
		JSONObject report = server.list("floatButton").get(0);
		assertEquals("8", report.getString("btn"));
		assertEquals("u42", report.getString("userid"));
		long time = Long.parseLong(report.getString("time"));
		// time is in seconds, so it is compared with the clock divided by 1000, allowing a minute
		// of drift.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
	}

	@Test
	public void reportWithoutSignedInUserSendsEmptyUserid() throws Exception {
		// setCurrentUser is not called here, so no user is signed in and userid arrives empty.
		ClickReporter.reportClick(3);
		TestUtil.idleUntil(() -> server.list("floatButton").size() == 1);
		assertEquals("", server.list("floatButton").get(0).getString("userid"));
	}
}
