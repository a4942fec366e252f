/*
 * Keeps one static context, preferably the application context so no activity is held. Resource
 * names are resolved against that context's package with Resources.getIdentifier. If init was
 * never called, the first lookup falls back to the SDK's context. With neither context, every
 * lookup returns 0.
 */
package com.bralaro.util;

import android.content.Context;

import com.bralaro.sdks.game.BralaRoSDK;

/**
 * Looks resources up by name in the app's package, one getter per resource type. A name that is
 * not found gives 0.
 */
public class ResourceUtil {

	private static Context context;

	/**
	 * Called by the SDK start; any later lookup uses this context.
	 */
	public static void init(Context ctx) {
		// The application context outlives any activity passed in; the context itself is kept only
		// when it has no application context.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	private static Context getContext() {
		// Lazy init happens on the first lookup made without a context, and later lookups reuse
		// what it stored.
		if (context == null && BralaRoSDK.getInstance().getContext() != null) {
			init(BralaRoSDK.getInstance().getContext());
		}
		return context;
	}

	private static int getIdentifier(String name, String type) {
		Context ctx = getContext();
		if (ctx == null) {
			return 0;
		}
		// getIdentifier returns 0 when no resource of that name and type exists in the package.
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getViewId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	public static int getColorId(String name) {
		return getIdentifier(name, "color");
	}

	public static int getStyleId(String name) {
		return getIdentifier(name, "style");
	}

	public static int getAnimId(String name) {
		return getIdentifier(name, "anim");
	}

	/**
	 * The text of a string resource, or "" when there is no such string.
	 */
	public static String getString(String name) {
		int id = getStringId(name);
		if (id == 0) {
			return "";
		}
		// getContext() cannot be null here, because a non-zero id could only have been found
		// through it.
		return getContext().getString(id);
	}
}
