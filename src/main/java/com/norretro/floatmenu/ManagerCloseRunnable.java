package com.norretro.floatmenu;

class ManagerCloseRunnable implements Runnable {

	final DelayedUiTask task;

	ManagerCloseRunnable(DelayedUiTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		// Runs on the UI thread and hides the float menu's message bubble.
		FloatMenuManager.getInstance(null).hideMessageBubble();
	}

}
