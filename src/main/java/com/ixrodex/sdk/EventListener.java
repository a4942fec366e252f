/*
 * Registered per event id. Events from CommonReceiver always arrive as a non-null JSONObject.
 */
package com.ixrodex.sdk;

import org.json.JSONObject;

/**
 * Receives the server events registered for through EventDispatcher, on the main thread.
 */
public interface EventListener {
	void onEvent(JSONObject data);
}
