package com.norretro.sdkview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.BralaRoSDKListener;
import com.bralaro.net.ServerConfig;
import com.bralaro.util.ResourceUtil;
import com.bralaro.util.SqlliteUtil;
import com.ixrodex.sdk.EventDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import standin.TestUtil;

/**
 * The game's side for the account tests: a stand-in server, an activity that starts the SDK, and
 * a player who logs in through the SDK's login dialog.
 */
public class AccountTestSupport {
	public GameServer server;
	public Activity activity;
	public final List<String> gameEvents = new ArrayList<String>();

	public standin.PushServer pushServer;

	public AccountTestSupport start() throws Exception {
		return start(false);
	}

	/** With push, the stand-in push server is the one the SDK connects to after login. */
	public AccountTestSupport start(boolean push) throws Exception {
		clearStatics();
		server = new GameServer().start();
		if (push) {
			pushServer = new standin.PushServer().start();
			server.setPushUrl(pushServer.getUrl());
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BralaRoSDK.getInstance().start(activity, new GameListener(), "client-1", server.getBaseUrl());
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
		com.bralaro.dialog.DialogManager.release();
		BralaRoSDK.reset();
		EventDispatcher.INSTANCE.reset();
		clearStatics();
	}

	/** The database and the account centre keep statics between tests. */
	private static void clearStatics() throws Exception {
		setStatic(SqlliteUtil.class, "liteOrm", null);
		setStatic(NewAccountView.class, "adapter", null);
		setStatic(NewAccountView.class, "rootView", null);
		setStatic(NewAccountView.class, "instance", null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the push service the login started, until it is connected to the stand-in push server. */
	public org.robolectric.android.controller.ServiceController<com.ixrodex.sdk.push.PushService> connectPush() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		android.content.Intent[] started = new android.content.Intent[1];
		TestUtil.idleUntil(() -> {
			android.content.Intent next;
			while ((next = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) != null) {
				if (next.getComponent() != null && com.ixrodex.sdk.push.PushService.class.getName()
						.equals(next.getComponent().getClassName())) {
					started[0] = next;
					return true;
				}
			}
			return false;
		});
		org.robolectric.android.controller.ServiceController<com.ixrodex.sdk.push.PushService> push = Robolectric
				.buildService(com.ixrodex.sdk.push.PushService.class, started[0]).create().startCommand(0, 1);
		// Connected, and the SDK listens on its socket.
		TestUtil.idleUntil(() -> pushServer.getOpenConnectionCount() == 1 && socketOf(push.get()) != null);
		return push;
	}

	private static Object socketOf(com.ixrodex.sdk.push.PushService service) {
		try {
			Field field = com.ixrodex.sdk.push.PushService.class.getDeclaredField("socketClient");
			field.setAccessible(true);
			return field.get(service);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in through the login dialog: email and password, or the quick guest login when email is null. */
	public MobUser login(String email, String password) {
		BralaRoSDK.getInstance().popLoginView();
		TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id("btn_login")) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (email == null) {
			dialog.findViewById(id("btn_quick_login")).performClick();
		} else {
			((EditText) dialog.findViewById(id("account_edit"))).setText(email);
			((EditText) dialog.findViewById(id("passwd_edit"))).setText(password);
			dialog.findViewById(id("btn_login")).performClick();
		}
		TestUtil.idleUntil(() -> MobUserManager.getInstance().getCurrentUser() != null);
		// After login the account messages are fetched and stored.
		TestUtil.idleUntil(() -> server.hits("/message/list").size() > 0);
		TestUtil.idleUntil(() -> true);
		return MobUserManager.getInstance().getCurrentUser();
	}

	/** Opens the account centre the way the float menu's account item does; answers its view. */
	public View openAccountCentre() {
		com.norretro.floatmenu.FloatMenuManager.getInstance(activity).showDialog(0);
		TestUtil.idleUntil(() -> accountCentre() != null);
		return accountCentre().findViewById(id("list_account_message")).getRootView();
	}

	/** Opens the account centre through the SDK's action "8" (pushes and popups use it). */
	public View openAccountCentreByAction() {
		com.ixrodex.router.ActionDispatcher.dispatch("8", "", null);
		TestUtil.idleUntil(() -> accountCentre() != null);
		return accountCentre().findViewById(id("list_account_message")).getRootView();
	}

	/** The account centre showing last, null when none shows. */
	public static Dialog accountCentre() {
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof com.bralaro.dialog.AccountDialog && dialog.isShowing()) {
				found = dialog;
			}
		}
		return found;
	}

	public static int id(String name) {
		return ResourceUtil.getViewId(name);
	}

	private class GameListener extends BralaRoSDKListener {
		@Override
		public void didLoginSuccess(MobUser user) {
			gameEvents.add("didLoginSuccess");
		}

		@Override
		public void didLogout() {
			gameEvents.add("didLogout");
		}

		@Override
		public void didCancel() {
			gameEvents.add("didCancel");
		}
	}
}
