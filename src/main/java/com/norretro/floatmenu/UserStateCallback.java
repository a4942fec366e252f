/*
 * Turns a user-state event whose user_state is 3 into a saved LevelMessage built from its fields,
 * and queues it on the float menu manager. Other states, including a missing user_state that reads
 * as 0, are ignored.
 */
package com.norretro.floatmenu;

import com.ixrodex.sdk.EventListener;

import org.json.JSONObject;

class UserStateCallback implements EventListener {

	final LevelNotifier controller;

	UserStateCallback(LevelNotifier controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void onEvent(JSONObject data) {
		int user_state = data.optInt("user_state");
		if (user_state == 3) {
			LevelMessage message = new LevelMessage();
			message.title = data.optString("title");
			message.content = data.optString("message");
			message.openType = data.optInt("type");
			message.openParam = data.optString("data");
			message.id = data.optInt("id");
			message.taskId = data.optString("task_id");
			message.saved = true;
			FloatMenuManager.getInstance(null).queueMsg(
					message);
			return;
		}
	}

}
