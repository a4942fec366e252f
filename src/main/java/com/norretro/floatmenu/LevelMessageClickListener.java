/*
 * Handles taps inside the level message view, telling its two clickable children apart by view id;
 * a tap on any other view does nothing. Each outcome broadcasts an event through PushService
 * carrying the message's task id and id. Opening the message also runs its action and removes it
 * from the menu.
 */
package com.norretro.floatmenu;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.router.ActionDispatcher;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LevelMessageClickListener extends TrackedClickListener {

	final LevelMessageView view;

	LevelMessageClickListener(LevelMessageView view) {
		this.view = view;
	}

	@Override
	public void onTrackedClick(View target) {
		// Built on every tap. The not-show-again path and the open path for a message that is
		// neither saved nor loaded send it, and only it carries the level as int1.
		JSONObject data = new JSONObject();
		try {
			data.put("int1", view.levelMsg.level);
			data.put("task_id", view.levelMsg.taskId);
			data.put("id", view.levelMsg.id);
		} catch (JSONException e) {
		}
		// The confirm dialog's Done dismisses the message and marks today as shown; Cancel keeps it.
		if (target.getId() == ResourceUtil
				.getViewId("not_show_again_btn")) {
			view.showConfirmDialog();
			// Sent as soon as the dialog is shown, before the user picks Done or Cancel.
			PushService.broadcastData(view.getContext(),
					12112, data);
		} else if (target.getId() == ResourceUtil
				.getViewId("level_msg_text")) {
			ActionDispatcher.dispatch(""+view.levelMsg.openType,
					view.levelMsg.openParam,
					null);
			// saved is checked before loaded, so a message with both set sends 10005.
			if (view.levelMsg.saved) {
				JSONObject idData = new JSONObject();
				try {
					idData.put("task_id", view.levelMsg.taskId);
					idData.put("id", view.levelMsg.id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PushService.broadcastData(view.getContext(),
						10005, idData);
			} else if (view.levelMsg.loaded) {
				JSONObject idData = new JSONObject();
				try {
					idData.put("task_id", view.levelMsg.taskId);
					idData.put("id", view.levelMsg.id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PushService.broadcastData(view.getContext(),
						12119, idData);
			} else {
				PushService.broadcastData(
						view.getContext(),
						12110,
						data);
			}
			FloatMenuManager.getInstance(null)
					.dismissLevelMsg();
			FloatMenuManager.getInstance(null).refreshMenuInfo();
		}
	}

}
