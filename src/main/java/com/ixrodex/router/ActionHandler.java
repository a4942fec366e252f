/*
 * Plugged into ActionDispatcher. Returning false passes the action on to the next handler, and
 * context may be null.
 */
package com.ixrodex.router;

import android.content.Context;

/**
 * Handles the action types it knows; returns true when it handled the action.
 */
public interface ActionHandler {
	boolean handle(Context context, String type, String value, Object params);
}
