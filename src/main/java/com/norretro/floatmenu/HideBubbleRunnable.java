/*
 * Runnable carrying a MessageExpiryTask reference; posting it hides the message bubble through the
 * manager.
 */
package com.norretro.floatmenu;

class HideBubbleRunnable implements Runnable {

	final MessageExpiryTask task;

	HideBubbleRunnable(MessageExpiryTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		// Runs on the UI thread and hides the float menu's message bubble.
		FloatMenuManager.getInstance(null).hideMessageBubble();
	}

}
