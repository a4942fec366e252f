/*
 * Parses the task list response. On status 1, a task with status 0 is removed from the cache.
 * Every other task is saved under its id, with its start time, end time and id merged into its
 * data. When the data array is present, loadPending runs once after the loop. A non-1 status or a
 * failed request resets controller.initialized. A JSONException is printed and leaves it
 * unchanged.
 */
package com.norretro.floatmenu;

import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TaskListCallback implements RequestListener {

	final LevelNotifier controller;

	TaskListCallback(LevelNotifier controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void requestDidStart(ApiRequest r) {
	}

	@Override
	public void requestDidSuccess(ApiRequest r,String result) {
		try {
			JSONObject response = new JSONObject(result);
			if (response.optInt("status") == 1) {
				JSONArray tasks = response.optJSONArray("data");
				
				if (tasks != null) {
					for (int i = 0; i < tasks.length(); i++) {
						JSONObject taskJSON = tasks.optJSONObject(i);
						// optInt returns 0 for a missing id, so such a task is cached or removed
						// under "0".
						int taskId = taskJSON.optInt("id");
						int status = taskJSON.optInt("status");
						if (status == 0) {
							LevelMessage.removeFromCache(controller.appContext,taskId + "");
						} else {
							JSONObject data = taskJSON.optJSONObject("data");
							long started_at = taskJSON.optLong("started_at");
							long ended_at = taskJSON.optLong("ended_at");
							data.put("started_at", started_at);
							data.put("ended_at", ended_at);
							data.put("id", taskId);
							LevelMessage.saveToCache(controller.appContext,taskId + "", data);
						}
					}
					controller.loadPending(controller.appContext);
				}
			} else {
				controller.initialized = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestDidFailed(ApiRequest r) {
		controller.initialized = false;
	}

}
