/*
 * Chooses one context per action, preferring the SDK's current activity over its plain context. It
 * then either starts a VIEW intent itself or walks a snapshot of the static handler list.
 * Registration and the snapshot share the class lock, but handlers run outside it. A handler may
 * therefore register others without blocking, and the new ones count from the next dispatch.
 */
package com.ixrodex.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralaro.sdks.game.BralaRoSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes an action (type, value, params) from ads, messages and pushes. Type "1" opens value as
 * a URL; any other type goes to the registered handlers in the order they were added, until one
 * handles it.
 */
public class ActionDispatcher {

	private static final List<ActionHandler> handlers = new ArrayList<ActionHandler>();

	/**
	 * Duplicates are detected with equals, so a handler added twice is still asked only once.
	 */
	public static synchronized void addHandler(ActionHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	/**
	 * Returns true when the action was carried out.
	 */
	public static boolean dispatch(String type, String value, Object params) {
		// context may end up null. Type "1" then returns false, while the handlers receive the
		// null.
		Context context = BralaRoSDK.getInstance().getActivity();
		if (context == null) {
			context = BralaRoSDK.getInstance().getContext();
		}
		if ("1".equals(type)) {
			if (context == null || value == null || value.length() == 0) {
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
			// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; an
			// activity context starts it normally.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// A failed start, such as no app able to open the URL, counts as not carried out
			// instead of throwing to the caller.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		List<ActionHandler> targets;
		synchronized (ActionDispatcher.class) {
			// The copy lets handlers run unlocked and keeps the loop stable if the list changes
			// meanwhile.
			targets = new ArrayList<ActionHandler>(handlers);
		}
		for (ActionHandler handler : targets) {
			// The first true wins: if handlers A and then B can both handle type "5", only A runs.
			if (handler.handle(context, type, value, params)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Types that only refresh or open the float menu ("10", "11"), with no window of their own.
	 */
	public static boolean isNonBlocking(String type) {
		return isRefreshFloatMenu(type) || isOpenFloatMenu(type);
	}

	/**
	 * Type "10": refresh the float menu.
	 */
	public static boolean isRefreshFloatMenu(String type) {
		return "10".equals(type);
	}

	/**
	 * Type "11": open the float menu.
	 */
	public static boolean isOpenFloatMenu(String type) {
		return "11".equals(type);
	}
}
