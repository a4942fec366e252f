/*
 * Handles taps on the clean message text. Its tag chooses between starting the clean and, once
 * cleaning is done, closing the panel and running the configured clean action.
 */
package com.norretro.floatmenu;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.router.ActionDispatcher;
import com.bralaro.sdks.game.config.GameConfig;
import com.bralaro.util.ResourceUtil;

class CleanMessageClickListener extends TrackedClickListener {

	final CleanMessageView progressView;

	CleanMessageClickListener(CleanMessageView view) {
		this.progressView = view;
	}

	@Override
	public void onTrackedClick(View view) {
		if (view.getId() != ResourceUtil.getViewId("clean_msg_text")) {
			return;
		}
		if ("before".equals(view.getTag().toString())) {
			progressView.startClean();
		} else if ("after".equals(view.getTag().toString())) {
			FloatMenuManager.getInstance(null).hideMsgPanel();
			FloatMenuManager.getInstance(null).refreshMenuInfo();
			// A value starting with "http" is dispatched as type "1" with the URL as its value.
			// Any other value is used as the action type itself, and with no value dialog 5 is
			// shown instead.
			String url = GameConfig.getCleanAction();
			if (url != null) {
				if (url.startsWith("http")) {
					ActionDispatcher.dispatch("1",url, null);
				} else {
					ActionDispatcher.dispatch(url, null,null);
				}
			} else {
				FloatMenuManager.getInstance(null).showDialog(5);
			}
		}
	}

}
