/*
 * Drives a Robolectric test from a fresh SDK to a quiet state. startSdk calls reset, then starts
 * the SDK from a resumed activity; after acting, a test calls idleUntil, which alternates
 * main-looper idles with 5 ms sleeps and then calls settle. reset and settle both judge whether
 * requests are still out by scanning all live threads for the ApiRequest name prefix. reset uses
 * field and setField to clear the private state the singletons keep.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Looper;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.DeviceInfo;
import com.bralaro.dialog.DialogManager;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.BralaRoSDKListener;
import com.bralaro.sdks.game.config.GameConfig;
import com.bralaro.util.SqlliteUtil;
import com.ixrodex.router.ActionDispatcher;
import com.ixrodex.sdk.EventDispatcher;
import com.ixrodex.sdk.push.PushClient;
import com.norretro.floatmenu.FloatMenuManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the SDK as the game does and forgets it again between tests, and runs the
 * main looper until a condition holds, for at most 20 s of real time (replies from the stand-in
 * servers arrive on worker threads and are posted to the main looper). Once it holds, the replies
 * still under way land too (the server may have answered before the SDK has heard the answer), so
 * a test goes on from a settled state.
 */
public final class TestUtil {
	/** The game's listener where a test hears nothing of it. */
	public static final BralaRoSDKListener LISTENER = new BralaRoSDKListener() {
		@Override
		public void didLoginSuccess(MobUser mobUser) {
		}

		@Override
		public void didLogout() {
		}
	};

	private TestUtil() {
	}

	/**
	 * Forgets the SDK and the singletons it keeps, as a new game process would start. The requests
	 * still under way end first, so that no reply reaches a later test (called at a test's end,
	 * their replies go with the main looper's queue, which Robolectric empties then).
	 */
	public static void reset() {
		// Bounded wait: after 20 s of real time reset goes on, even if ApiRequest threads are
		// still alive.
		long end = System.currentTimeMillis() + 20000;
		while (requestsUnderWay() && System.currentTimeMillis() < end) {
			pause();
		}
		FloatMenuManager menu = FloatMenuManager.getInstance((Activity) null);
		if (menu != null) {
			menu.destroy();
		}
		DialogManager.release();
		// Read before the loop below nulls instance, because the receiver to unregister can be
		// reached only through the old SDK object.
		BralaRoSDK sdk = field(BralaRoSDK.class, null, "instance");
		if (sdk != null && sdk.getContext() != null) {
			// Context.unregisterReceiver throws IllegalArgumentException for a receiver it does
			// not hold, as when the previous start never registered it, so that case is ignored.
			try {
				sdk.getContext().unregisterReceiver(TestUtil.<BroadcastReceiver>field(BralaRoSDK.class, sdk, "netCheckUtil"));
			} catch (IllegalArgumentException e) {
				// not registered
			}
		}
		// Each class must declare a field named instance itself; getDeclaredField does not search
		// superclasses, and setField turns a miss into an AssertionError.
		for (Class<?> type : new Class<?>[] {BralaRoSDK.class, MobUserManager.class, DeviceInfo.class, PushClient.class}) {
			setField(type, null, "instance", null);
		}
		setField(SqlliteUtil.class, null, "liteOrm", null);
		for (String url : new String[] {"loginUrl", "apiUrl", "payUrl", "forumApiUrl", "pushUrl", "webSocketUrl"}) {
			setField(ServerConfig.class, null, url, "");
		}
		GameConfig.load(null);
		TestUtil.<List<?>>field(ActionDispatcher.class, null, "handlers").clear();
		TestUtil.<Map<?, ?>>field(EventDispatcher.class, EventDispatcher.INSTANCE, "listeners").clear();
		setField(EventDispatcher.class, EventDispatcher.INSTANCE, "serverTimeOffset", 0L);
		setField(EventDispatcher.class, EventDispatcher.INSTANCE, "handler", null);
	}

	/**
	 * Forgets the SDK, then starts it as the game does: from a new game activity, against the
	 * stand-in server.
	 */
	public static Activity startSdk(GameServer server, BralaRoSDKListener listener) {
		reset();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BralaRoSDK.getInstance().start(activity, listener, "1001", server.getBaseUrl());
		return activity;
	}

	/** A field's value (static where owner is null). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Class<?> type, Object owner, String name) {
		// The cast to T is unchecked, so a wrong type shows up only as a ClassCastException where
		// the caller uses the value.
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets a field (static where owner is null). */
	public static void setField(Class<?> type, Object owner, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void idleUntil(BooleanSupplier condition) {
		idleUntil(condition, 20000);
	}

	public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
		// The deadline also bounds settle: if the condition first holds at 19.9 s of a 20000 ms
		// timeout, settle gets only the last 0.1 s, and it does not fail when that runs out.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idle first, so replies already posted to the main looper are handled before the
			// condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				settle(end);
				return;
			}
			// Tested only after a failed condition, so a condition met on the last round still
			// passes; the real wait can overrun timeoutMs by one idle and one 5 ms pause.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + timeoutMs + " ms");
			}
			pause();
		}
	}

	/** Runs the main looper until no request is under way (ApiRequest's worker threads), at most until end. */
	private static void settle(long end) {
		while (System.currentTimeMillis() <= end) {
			// Quiet is sampled both before and after the idle, because a reply handled during the
			// idle can start a new request; both samples must find no ApiRequest thread.
			boolean quiet = !requestsUnderWay();
			shadowOf(Looper.getMainLooper()).idle();
			if (quiet && !requestsUnderWay()) {
				return;
			}
			pause();
		}
	}

	private static boolean requestsUnderWay() {
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		while (root.getParent() != null) {
			root = root.getParent();
		}
		// activeCount is only an estimate, and threads may start before enumerate runs; the 16
		// spare slots cover that, since enumerate silently drops threads that do not fit.
		Thread[] threads = new Thread[root.activeCount() + 16];
		int n = root.enumerate(threads, true);
		for (int i = 0; i < n; i++) {
			if (threads[i].getName().startsWith("ApiRequest ")) {
				return true;
			}
		}
		return false;
	}

	private static void pause() {
		try {
			// On interrupt the flag is restored and the test fails at once, rather than letting
			// the polling loops spin on.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new AssertionError(e);
		}
	}
}
