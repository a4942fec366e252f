/*
 * Drives the SDK from the game's side for the account-centre tests. start runs a local GameServer,
 * and with push a PushServer whose URL the game server hands out; it then starts the SDK in an
 * activity whose listener records login and logout names in gameEvents, and waits until the SDK
 * has its configuration. login, openAccountCentre and connectPush act like a player and wait on
 * the looper through TestUtil.idleUntil. stop must run between tests, because it stops the servers
 * and clears the statics that NewAccountView keeps. shown and holds find a showing dialog by its
 * class and by a view class inside its window.
 */
package com.norretro.sdkview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.dialog.AccountCentreDialog;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.BralaRoSDKListener;
import com.bralaro.util.ResourceUtil;
import com.ixrodex.sdk.push.PushService;
import com.ixrodex.sdk.push.PushTestBase;
import com.norretro.floatmenu.FloatMenuManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import standin.PushServer;
import standin.TestUtil;

/**
 * The game's side for the account tests: stand-in servers, an activity that starts the SDK, a
 * player who logs in through the SDK's login dialog, and the account centre's dialog.
 */
public class AccountTestSupport {
	public GameServer server;
	public PushServer pushServer;
	public Activity activity;
	/**
	 * Callback names in the order the SDK sent them; stop never clears this list, so a second
	 * start within one test keeps the earlier events.
	 */
	public final List<String> gameEvents = new ArrayList<String>();

	/** With push, the SDK's push service connects to a stand-in push server. */
	public AccountTestSupport start(boolean push) throws Exception {
		// Starting again, as the push tests do after setUp, first stops the earlier servers and
		// clears statics, so only the new servers serve the SDK.
		stop();
		server = new GameServer().start();
		if (push) {
			pushServer = new PushServer().start();
			// The game server passes this URL on, so the SDK's push service connects to pushServer
			// rather than anywhere else.
			server.setPushUrl(pushServer.getUrl());
		}
		activity = TestUtil.startSdk(server, new BralaRoSDKListener() {
			@Override
			public void didLoginSuccess(MobUser user) {
				gameEvents.add("didLoginSuccess");
			}

			@Override
			public void didLogout() {
				gameEvents.add("didLogout");
			}
		});
		// Returns only once the config JSON is stored and the API URL is non-empty, so a test's
		// first request goes out with the SDK configured.
		TestUtil.idleUntil(() -> MobUserManager.getInstance().getConfigJson(activity) != null
				&& ServerConfig.getApiUrl().length() > 0);
		return this;
	}

	public void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
		if (pushServer != null) {
			pushServer.stop();
		}
		TestUtil.reset();
		// The database and the account centre keep statics between tests.
		for (String name : new String[] {"adapter", "rootView", "instance"}) {
			setField(NewAccountView.class, null, name, null);
		}
	}

	/**
	 * Returns the previous value, so a caller can read a private field by swapping a value in and
	 * then putting the old one back, as socketOf does.
	 */
	public static Object setField(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(target);
		field.set(target, value);
		return old;
	}

	/** Logs in through the login dialog: email and password, or the quick guest login when email is null. */
	public MobUser login(String email, String password) {
		BralaRoSDK.getInstance().popLoginView();
		// The dialog appears only after the looper runs, so this waits until the latest dialog
		// holds btn_login before touching it.
		TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(id("btn_login")) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A null email chooses the quick guest login, and the password is then ignored.
		if (email == null) {
			dialog.findViewById(id("btn_quick_login")).performClick();
		} else {
			((EditText) dialog.findViewById(id("account_edit"))).setText(email);
			((EditText) dialog.findViewById(id("passwd_edit"))).setText(password);
			dialog.findViewById(id("btn_login")).performClick();
		}
		// After login the account messages are fetched.
		TestUtil.idleUntil(() -> MobUserManager.getInstance().getCurrentUser() != null
				&& server.hits("/message/list").size() > 0);
		TestUtil.idleUntil(() -> true);
		return MobUserManager.getInstance().getCurrentUser();
	}

	/** Opens the account centre as the float menu's account item does; answers its view. */
	public View openAccountCentre() {
		FloatMenuManager.getInstance(activity).showDialog(0);
		TestUtil.idleUntil(() -> shown(AccountCentreDialog.class, View.class) != null);
		// findViewById resolves to the list, and getRootView climbs from it to the top of the
		// centre's view tree, which is what callers search in.
		return shown(AccountCentreDialog.class, View.class).findViewById(id("list_account_message")).getRootView();
	}

	/** The push service the SDK started, connected to the stand-in push server and listening. */
	public ServiceController<PushService> connectPush() {
		// A one-element array lets the lambda hand the intent it found back to this method.
		Intent[] started = new Intent[1];
		TestUtil.idleUntil(() -> {
			Intent next;
			// Drains the queue of started services; intents for other services are discarded and
			// cannot be read again later.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (PushService.class.getName().equals(next.getComponent().getClassName())) {
					started[0] = next;
					return true;
				}
			}
			return false;
		});
		// Once the service runs under a ServiceController, the wait needs exactly one open
		// connection on the push server, socketClient set, and the socket thread ready.
		ServiceController<PushService> push = PushTestBase.startService(started[0]);
		TestUtil.idleUntil(() -> pushServer.getOpenConnectionCount() == 1 && socketOf(push.get()) != null
				&& PushTestBase.awaitSocketThread());
		return push;
	}

	private static Object socketOf(PushService service) {
		try {
			// Reads the private socketClient by swapping null in, then restores it right away, so
			// the service keeps its socket.
			Object socket = setField(PushService.class, service, "socketClient", null);
			setField(PushService.class, service, "socketClient", socket);
			return socket;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The showing dialog of this type that holds a view of the other type (last one), or null. */
	public static Dialog shown(Class<? extends Dialog> type, Class<?> holding) {
		// Every match overwrites found, so the last match in shown order, normally the newest
		// dialog, wins.
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ShadowDialog also lists dialogs that were dismissed, so isShowing keeps a closed
			// dialog from counting.
			if (type.isInstance(dialog) && dialog.isShowing() && holds(dialog.getWindow().getDecorView(), holding)) {
				found = dialog;
			}
		}
		return found;
	}

	private static boolean holds(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return true;
		}
		// A depth-first search; the loop condition stops at once for views that are not
		// ViewGroups, so leaves only get the isInstance check.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (holds(((ViewGroup) view).getChildAt(i), type)) {
				return true;
			}
		}
		return false;
	}

	public static int id(String name) {
		return ResourceUtil.getViewId(name);
	}

	public static String text(View root, String name) {
		// Throws if no view has that id or if the view is not a TextView.
		return ((TextView) root.findViewById(id(name))).getText().toString();
	}
}
