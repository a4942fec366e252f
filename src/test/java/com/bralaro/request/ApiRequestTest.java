package com.bralaro.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameServer;
import standin.Hit;
import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
	private GameServer server;
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final List<Boolean> onMain = new CopyOnWriteArrayList<Boolean>();

	private final RequestListener recorder = new RequestListener() {
		@Override
		public void requestDidStart(ApiRequest request) {
			record("start");
		}

		@Override
		public void requestDidSuccess(ApiRequest request, String response) {
			record("success " + response);
		}

		@Override
		public void requestDidFailed(ApiRequest request) {
			record("failed");
		}
	};

	private void record(String event) {
		events.add(event);
		onMain.add(Looper.myLooper() == Looper.getMainLooper());
	}

	@Before
	public void setUp() throws Exception {
		server = new GameServer().start();
		server.route("/echo", (s, path, params) -> GameServer.ok(params.get("name")));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listenerSeesStartThenSuccessWithBodyOnMainThread() {
		ApiRequest request = new ApiRequest("post", server.getBaseUrl(), "/echo");
		request.addParam("name", "ann");
		request.setListener(recorder);
		request.execute();
		TestUtil.idleUntil(() -> events.size() == 2);
		assertEquals("start", events.get(0));
		assertEquals("success {\"status\":1,\"data\":\"ann\"}", events.get(1));
		assertEquals(2, onMain.size());
		assertTrue(onMain.get(0) && onMain.get(1));
	}

	@Test
	public void httpErrorAndUnreachableServerGiveStartThenFailure() {
		server.failNext("/echo", 500);
		ApiRequest request = new ApiRequest("post", server.getBaseUrl(), "/echo");
		request.setListener(recorder);
		request.execute();
		TestUtil.idleUntil(() -> events.size() == 2);
		assertEquals("[start, failed]", events.toString());

		events.clear();
		ApiRequest unreachable = new ApiRequest("post", "", "/echo");
		unreachable.setListener(recorder);
		unreachable.execute();
		TestUtil.idleUntil(() -> events.size() == 2);
		assertEquals("[start, failed]", events.toString());
	}

	@Test
	public void paramsAndSignatureReachTheServer() {
		ApiRequest request = new ApiRequest("post", server.getBaseUrl(), "/echo")
				.setSignatureField("signature").setTag("t1");
		request.addParam("name", "bob");
		request.addIntParam("count", 3);
		request.addParam("empty", null);
		request.setListener(recorder);
		request.execute();
		TestUtil.idleUntil(() -> events.size() == 2);
		Hit hit = server.hits("/echo").get(0);
		assertEquals("3", hit.params.get("count"));
		assertEquals("", hit.params.get("empty"));
		// values in key order: count, empty, name
		assertEquals(PasswordEncoder.encode("3" + "" + "bob"), hit.params.get("signature"));
		assertEquals("t1", request.getTag());
	}

	@Test
	public void onPrepareRunsAtSendTimeNotInTheConstructor() {
		final int[] prepared = { 0 };
		ApiRequest request = new ApiRequest("post", server.getBaseUrl(), "/echo") {
			@Override
			public void onPrepare() {
				prepared[0]++;
				addParam("name", "late");
			}
		};
		assertEquals(0, prepared[0]);
		request.setListener(recorder);
		request.run();
		assertEquals(1, prepared[0]);
		assertEquals("late", server.hits("/echo").get(0).params.get("name"));
		TestUtil.idleUntil(() -> events.size() == 2);
		assertEquals("success {\"status\":1,\"data\":\"late\"}", events.get(1));
	}

	@Test
	public void passwordEncoderIsHexMd5() {
		assertEquals("5f4dcc3b5aa765d61d8327deb882cf99", PasswordEncoder.encode("password"));
		String path = "/login/third_login";
		assertSame(path, new ApiRequest("post", "http://h", path).getPath());
	}
}
