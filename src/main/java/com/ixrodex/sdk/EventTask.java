/*
 * Captures one listener and one event at dispatch time, so EventDispatcher can post each delivery
 * as its own main-thread message.
 */
package com.ixrodex.sdk;

import org.json.JSONObject;

/**
 * One event handed to one listener on the main thread.
 */
class EventTask implements Runnable {
	private final EventListener listener;
	private final JSONObject event;

	EventTask(EventListener listener, JSONObject event) {
		this.listener = listener;
		this.event = event;
	}

	public void run() {
		listener.onEvent(event);
	}
}
