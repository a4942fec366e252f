/*
 * Timer-driven expiry of a LevelNotifier message. The task holds the notifier and the Timer that
 * runs it, and passes itself to HideBubbleRunnable.
 */
package com.norretro.floatmenu;

import com.bralaro.sdks.game.BralaRoSDK;

import java.util.Timer;
import java.util.TimerTask;

class MessageExpiryTask extends TimerTask {

	final LevelNotifier controller;
	private final Timer timer;

	MessageExpiryTask(LevelNotifier controller, Timer timer) {
		super();
		this.controller = controller;
		this.timer = timer;
	}

	@Override
	public void run() {
		// TimerTask runs off the UI thread, so hiding the bubble is posted to the activity. The
		// timer is cancelled after this single run.
		BralaRoSDK.getInstance().getActivity()
				.runOnUiThread(new HideBubbleRunnable(this));
		// Cancelling the Timer also drops any other tasks scheduled on it and ends its thread.
		timer.cancel();
	}

}
