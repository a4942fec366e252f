/*
 * Tests how events that the push server sends reach EventDispatcher listeners. Frames with a
 * task_id and an id above 0 are delivered once per task and acknowledged with a frame of the same
 * type every time, while frames without them are delivered each time and never acknowledged. The
 * push server records every frame it receives, so the acknowledgements are checked from its side.
 */
package com.ixrodex.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixrodex.sdk.EventDispatcher;
import com.ixrodex.sdk.EventListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushEventTest extends PushTestBase {

	@Test
	public void serverEventReachesItsListenersOnceAndIsAcknowledged() throws Exception {
		List<JSONObject> tasks = new ArrayList<JSONObject>();
		List<JSONObject> others = new ArrayList<JSONObject>();
		EventListener taskListener = tasks::add;
		// Each listener is registered for one event type, so a listener for another type must stay
		// empty.
		EventDispatcher.INSTANCE.addListener(20006, taskListener);
		EventDispatcher.INSTANCE.addListener(20009, others::add);

		JSONObject task = new JSONObject().put("task_id", "task-1").put("id", 11).put("status", 1);
		pushServer.send(20006, task);
		waitFor(() -> tasks.size() == 1);
		assertEquals(11, tasks.get(0).getInt("id"));
		// The acknowledgement goes back under the same type, 20006, and echoes the task's id in
		// its "d" object.
		JSONObject ack = awaitFrame(20006, "task-1").getJSONObject("d");
		assertEquals(11, ack.getInt("id"));

		// a repeat of the same task is acknowledged again but not delivered again
		pushServer.send(20006, task);
		// Waiting for the second acknowledgement shows that the repeat has been handled before
		// checking that it was not delivered.
		waitFor(() -> pushServer.getReceived(20006).size() == 2);
		assertEquals(1, tasks.size());
		assertEquals(0, others.size());
	}

	@Test
	public void eventsWithoutTaskIdAreAllDeliveredAndNotAcknowledged() throws Exception {
		List<JSONObject> popups = new ArrayList<JSONObject>();
		List<JSONObject> tasks = new ArrayList<JSONObject>();
		EventDispatcher.INSTANCE.addListener(20008, popups::add);
		EventDispatcher.INSTANCE.addListener(20009, tasks::add);

		pushServer.send(20008, new JSONObject().put("content", "first"));
		pushServer.send(20008, new JSONObject().put("content", "second"));
		waitFor(() -> popups.size() == 2);
		assertEquals("second", popups.get(1).getString("content"));
		// a task without an id > 0 is not acknowledged either
		pushServer.send(20009, new JSONObject().put("task_id", "t0"));
		waitFor(() -> tasks.size() == 1);
		// a round trip after it: an acknowledgement would have gone out first
		PushService.broadcastData(activity, 12004, null);
		awaitFrame(12004);
		assertNull(pushServer.find(20008));
		assertNull(pushServer.find(20009));
	}
}
