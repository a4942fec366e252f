/*
 * Handles a pushed task event. If its status is 1 and it has not ended by server time, id, task id
 * and both times are added to its data. The data is then dispatched at once when it has a title,
 * or else cached under the event id. Any other event removes that id from the cache. loadPending
 * runs after every event.
 */
package com.norretro.floatmenu;

import com.ixrodex.sdk.EventDispatcher;
import com.ixrodex.sdk.EventListener;

import org.json.JSONObject;

class TaskEventCallback implements EventListener {

	final LevelNotifier controller;

	TaskEventCallback(LevelNotifier controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onEvent(JSONObject eventData) {
		int status = eventData.optInt("status", 0);
		int eventId = eventData.optInt("id");
		String taskId = eventData.optString("task_id");
		// ended_at is multiplied by 1000 before it is compared with the server time.
		if (status == 1
				&& eventData.optLong("ended_at") * 1000 > EventDispatcher.INSTANCE
						.currentServerTime()) {
			JSONObject data = eventData.optJSONObject("data");
			try {
				data.put("id", eventId);
				data.put("task_id", taskId);
				data.put("started_at", eventData.optLong("started_at"));
				data.put("ended_at", eventData.optLong("ended_at"));
			} catch (Exception e) {
			}
			// Data without a title key waits in the cache, where loadPending can pick it up.
			if (data.optString("title", null) != null) {
				controller.dispatchMessage(LevelNotifier.INSTANCE.appContext, data);
			} else {
				LevelMessage.saveToCache(LevelNotifier.INSTANCE.appContext,eventId + "",
						data);
			}
		} else {
			LevelMessage.removeFromCache(LevelNotifier.INSTANCE.appContext,eventId + "");
		}
		controller.loadPending(LevelNotifier.INSTANCE.appContext);
	}

}
