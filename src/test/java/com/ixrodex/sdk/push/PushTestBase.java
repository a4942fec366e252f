/*
 * Base class for the push tests. Before each test it starts a push server and a game server that
 * points at it, starts the SDK from an activity, and builds the PushService from the start the SDK
 * recorded, waiting until that service is connected. Because the WebSocket client calls back on
 * its own thread, every wait runs the main looper and then lets that thread finish the callback it
 * is in. After each test the socket is closed and the service destroyed before both servers stop.
 */
package com.ixrodex.sdk.push;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bralaro.account.po.MobUser;
import com.koushikdutta.async.AsyncServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.GameServer;
import standin.PushServer;
import standin.TestUtil;

/**
 * The game's side for the push tests: the stand-in game and push servers, an activity that starts
 * the SDK, and the push service the SDK starts, connected to the push server.
 */
public abstract class PushTestBase {
	protected GameServer gameServer;
	protected PushServer pushServer;
	protected Application app;
	protected Activity activity;
	/**
	 * Controls the service built from the recorded start. The teardown destroys it through this
	 * controller.
	 */
	protected ServiceController<PushService> controller;
	/**
	 * The service under test. Tests read its socketClient, user and reconnectAttempts fields
	 * directly.
	 */
	protected PushService service;

	@Before
	public void startSdk() throws Exception {
		// The push server starts first because its URL must be set on the game server before that
		// server starts serving it.
		pushServer = new PushServer().start();
		gameServer = new GameServer();
		gameServer.setPushUrl(pushServer.getUrl());
		gameServer.start();
		app = RuntimeEnvironment.getApplication();
		activity = TestUtil.startSdk(gameServer, TestUtil.LISTENER);
		// the SDK starts the push service once it has the server addresses; Robolectric only
		// records the start, so the service is built from the recorded intent
		Intent started = awaitStartedService();
		controller = startService(started);
		service = controller.get();
		waitFor(() -> pushServer.getOpenConnectionCount() == 1 && service.socketClient != null);
	}

	@After
	public void stopSdk() {
		// The service is null if setup failed before it was built, and then only the servers are
		// stopped.
		if (service != null) {
			if (service.socketClient != null) {
				service.socketClient.close();
			}
			// the close is told on the socket's thread; the reconnect it asks for goes with the service
			awaitSocketThread();
			controller.destroy();
		}
		pushServer.stop();
		gameServer.stop();
		TestUtil.reset();
	}

	/**
	 * Runs the main looper until the condition holds (bounded: 30 s, the machine may be busy). The
	 * WebSocket client tells the push code on its own thread, so once the condition holds, the
	 * callback under way there is let finish too.
	 */
	protected static void waitFor(java.util.function.BooleanSupplier condition) {
		// The && only waits on the socket thread once the condition holds, and awaitSocketThread
		// always returns true, so the result depends on the condition alone.
		TestUtil.idleUntil(() -> condition.getAsBoolean() && awaitSocketThread(), 30000);
	}

	/**
	 * Builds the push service from the recorded start and starts it. The client tells the service
	 * of its connection on the client's thread, so the main looper is held still until that callback
	 * has finished: the start's own ensureConnected then finds the socket (the service keeps no lock
	 * between its connecting flag and its socket, and a start in between would connect twice).
	 */
	public static ServiceController<PushService> startService(Intent started) {
		// create() runs onCreate, which starts connecting. The connection comes back on the
		// client's thread, so the loop below waits in real time instead of running the looper.
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class, started).create();
		long end = System.currentTimeMillis() + 30000;
		// Checks every 10 ms, for at most 30 s of wall time.
		while (controller.get().socketClient == null && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		awaitSocketThread();
		// startCommand is given flags 0 and start id 1.
		return controller.startCommand(0, 1);
	}

	/** Waits until the WebSocket client's thread has done what it was doing; returns true. */
	public static boolean awaitSocketThread() {
		CountDownLatch done = new CountDownLatch(1);
		// The task runs on the client's thread after the work already queued there, so reaching it
		// means that work is done.
		AsyncServer.getDefault().post(done::countDown);
		try {
			// The wait gives up after 10 s without failing, and the method returns true either
			// way.
			done.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	/** The next PushService start the SDK asked for. */
	protected Intent awaitStartedService() {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			// Recorded starts are taken off in order until one for PushService is found. Starts of
			// other services are dropped with them.
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				if (next.getComponent() != null
						&& PushService.class.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		assertNotNull(found[0]);
		return found[0];
	}

	/** The first frame of a type the push server got (waits for it). */
	protected JSONObject awaitFrame(int action) {
		waitFor(() -> pushServer.find(action) != null);
		// Reads the frame again only after the wait has seen it, so this returns the first
		// matching frame.
		return pushServer.find(action);
	}

	/** The frame of a type whose d.task_id is taskId (waits for it). */
	protected JSONObject awaitFrame(int action, String taskId) {
		final JSONObject[] found = new JSONObject[1];
		waitFor(() -> {
			for (JSONObject frame : pushServer.getReceived(action)) {
				// Frames whose "d" has no task_id give an empty string, which never equals a real
				// task id.
				if (taskId.equals(frame.optJSONObject("d").optString("task_id"))) {
					found[0] = frame;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** A player as the login reply gives it. */
	protected static MobUser user(String userid) throws Exception {
		// The token is "tk-" plus the user id and the role is "r9", which the login frame checks
		// rely on.
		JSONObject data = new JSONObject().put("userid", userid).put("token", "tk-" + userid).put("type", "1")
				.put("roleId", "r9").put("level", 12);
		return new MobUser(new JSONObject().put("status", 1).put("data", data));
	}
}
