package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the main looper until a condition holds, for at most 20 s of real time
 * (replies from the stand-in servers arrive on worker threads and are posted to the main looper).
 * Once it holds, the replies still under way land too (the server may have answered before the
 * SDK has heard the answer), so a test goes on from a settled state.
 */
public final class TestUtil {
	private TestUtil() {
	}

	public static void idleUntil(BooleanSupplier condition) {
		idleUntil(condition, 20000);
	}

	public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				settle(end);
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + timeoutMs + " ms");
			}
			pause();
		}
	}

	/** Runs the main looper until no request is under way (ApiRequest's worker threads), at most until end. */
	private static void settle(long end) {
		while (System.currentTimeMillis() <= end) {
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
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new AssertionError(e);
		}
	}
}
