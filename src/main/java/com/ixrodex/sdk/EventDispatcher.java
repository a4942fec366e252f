/*
 * Singleton holding listener lists keyed by event id, plus the offset between the server clock and
 * the device clock. Registration, removal and the snapshot in dispatch lock on the instance.
 * Delivery comes later: one EventTask per listener is posted on the main looper. So dispatch
 * returns before any listener runs, and a listener removed after dispatch still gets that event.
 */
package com.ixrodex.sdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server events by id to their listeners, and the server's clock.
 */
public enum EventDispatcher {
	INSTANCE;

	private final Map<Integer, List<EventListener>> listeners = new HashMap<Integer, List<EventListener>>();
	// server time minus device time, in ms
	private long serverTimeOffset = 0;
	/**
	 * Created inside the lock by the first dispatch that finds listeners, then reused.
	 */
	private Handler handler;

	/**
	 * The server's time in ms, from the last time the server sent (device time before that).
	 */
	public long currentServerTime() {
		// Example: setServerTime got 1,000,500 while the device read 1,000,000, so the offset is
		// 500. A later device reading of 2,000,000 then gives 2,000,500.
		return System.currentTimeMillis() + serverTimeOffset;
	}

	public void setServerTime(long serverTimeMillis) {
		serverTimeOffset = serverTimeMillis - System.currentTimeMillis();
	}

	/**
	 * Several listeners may wait on one id; adding the same listener twice for an id keeps one.
	 */
	public synchronized void addListener(int eventId, EventListener listener) {
		List<EventListener> list = listeners.get(eventId);
		if (list == null) {
			list = new ArrayList<EventListener>();
			listeners.put(eventId, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	/**
	 * An emptied list stays in the map, and dispatch treats it like a missing one.
	 */
	public synchronized void removeListener(int eventId, EventListener listener) {
		List<EventListener> list = listeners.get(eventId);
		if (list != null) {
			list.remove(listener);
		}
	}

	/**
	 * Hands the event to every listener of its id on the main thread; returns whether any listens.
	 */
	public boolean dispatch(int eventId, JSONObject event) {
		List<EventListener> targets;
		synchronized (this) {
			List<EventListener> list = listeners.get(eventId);
			if (list == null || list.isEmpty()) {
				return false;
			}
			// The copy lets posting happen outside the lock and keeps the loop unaffected by adds
			// or removes.
			targets = new ArrayList<EventListener>(list);
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
		}
		for (EventListener listener : targets) {
			// Every listener receives the same JSONObject instance.
			handler.post(new EventTask(listener, event));
		}
		return true;
	}
}
