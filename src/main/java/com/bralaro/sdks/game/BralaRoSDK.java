/*
 * A process-wide singleton that the game drives. start sets up the context, the server config, the
 * network receiver, the action and event handlers and the float menu. The other public methods map
 * the game's calls (login, logout, role reports, pay, share, invite, exit) and its activity
 * lifecycle callbacks onto the SDK's managers. The public activity and handler fields are shared
 * with helper classes: InstallTrackingScheduler replaces the handler, and ShareAfterLoginCallback
 * reads the activity when it fires. Most methods expect start to have run, because before it the
 * activity, context and handler are all null.
 */
package com.bralaro.sdks.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.account.po.MobUser;
import com.bralaro.account.po.SplashBo;
import com.bralaro.define.DeviceInfo;
import com.bralaro.define.InstallConfig;
import com.bralaro.define.PaymentParam;
import com.bralaro.dialog.LoadingDialog;
import com.bralaro.net.ThirdPartyLoginManager;
import com.bralaro.net.ServerConfig;
import com.bralaro.payment.iab.IabManager;
import com.bralaro.sdks.facebook.FacebookManager;
import com.bralaro.sdks.facebook.FbInviteCallback;
import com.bralaro.sdks.facebook.FbShareCallback;
import com.bralaro.sdks.game.common.WindowType;
import com.bralaro.util.LogUtil;
import com.bralaro.util.NetCheckUtil;
import com.bralaro.util.PopupMessageManager;
import com.bralaro.util.PrefUtil;
import com.bralaro.util.ResourceUtil;
import com.bralaro.util.SplashManager;
import com.bralaro.util.SqlliteUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.ixrodex.router.ActionDispatcher;
import com.ixrodex.sdk.EventDispatcher;
import com.ixrodex.sdk.EventListener;
import com.ixrodex.sdk.push.PushService;
import com.norretro.floatmenu.FloatMenuActionHandler;
import com.norretro.floatmenu.FloatMenuManager;
import com.norretro.floatmenu.LevelNotifier;
import com.norretro.pay.PayLauncher;
import com.norretro.pay.PayResultDialog;
import com.norretro.sdkview.SdkViewRouter;

import org.json.JSONObject;

/**
 * The SDK as the game sees it. The game calls start(...) from its Activity once; the parts of
 * the SDK reach the activity, the main-thread handler and the game's listener from here.
 */
public class BralaRoSDK {

	/**
	 * Created lazily by getInstance. The constructor is private, so this is the only instance.
	 */
	private static BralaRoSDK instance;

	// The game's activity
	public Activity activity;
	// Handler on the main thread
	public Handler handler;

	private Context context;
	/**
	 * The game's listener. It may be null, so logout checks it before use.
	 */
	private BralaRoSDKListener bralaRoSDKListener;
	/**
	 * Set only once: a non-null value means the connectivity receiver has already been registered.
	 */
	private NetCheckUtil netCheckUtil;

	private BralaRoSDK() {
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot create two
	 * instances.
	 */
	public static synchronized BralaRoSDK getInstance() {
		if (instance == null) {
			instance = new BralaRoSDK();
		}
		return instance;
	}

	/**
	 * The game's start call, on the main thread: keeps the activity and listener, registers the
	 * network watcher, schedules install tracking and fetches the server addresses from the
	 * gateway.
	 */
	public void start(Activity activity, BralaRoSDKListener listener, String clientId, String gatewayUrl) {
		this.activity = activity;
		// The application context is kept for long-lived work (the receiver, preferences, the push
		// service), so that work is not tied to one activity's lifetime.
		this.context = activity.getApplicationContext();
		this.bralaRoSDKListener = listener;
		// Bound to the main looper, so posts from any thread run on the UI thread.
		// InstallTrackingScheduler later replaces this field.
		this.handler = new Handler(Looper.getMainLooper());

		ResourceUtil.init(context);
		DeviceInfo.getInstance(context);
		// A null clientId becomes an empty string, so the preference and log line below hold an
		// empty value rather than null.
		ServerConfig.clientId = clientId == null ? "" : clientId;
		ServerConfig.setGatewayUrl(gatewayUrl);
		// the push service reads these from its own process
		PrefUtil.putString(context, "client_id", ServerConfig.clientId);
		// Each flag is stored as its String.valueOf text, so any reader has to parse it back from
		// a string.
		PrefUtil.putString(context, "is_test_mode", String.valueOf(ServerConfig.environment));
		PrefUtil.putString(context, "is_th_server", String.valueOf(ServerConfig.thailandMode));
		PrefUtil.putString(context, "is_show_log", String.valueOf(ServerConfig.showLog));
		MobUserManager.getInstance().setContext(context);

		// The null check keeps a second start call from registering a second receiver.
		if (netCheckUtil == null) {
			netCheckUtil = new NetCheckUtil();
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			// The RECEIVER_NOT_EXPORTED flag exists only from API 33, so older versions use the
			// two-argument call.
			if (Build.VERSION.SDK_INT >= 33) {
				// system broadcasts still reach a receiver that is not exported
				context.registerReceiver(netCheckUtil, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(netCheckUtil, filter);
			}
		}
		// Posted rather than run directly, so it runs on the main looper after start has returned.
		// The scheduler then swaps this.handler for a new Handler.
		handler.post(new InstallTrackingScheduler(this, activity));
		// Uses the gateway URL set a few lines above, so setGatewayUrl must come before this
		// request.
		MobUserManager.getInstance().requestUrls();
		registerLoginRouter();
		registerPayEvents();
		startFloatMenu(activity);
		registerPopupEvents(); // its ActionHandler answers every type: keep it the last handler added
		LogUtil.info("BralaRoSDK started, client " + ServerConfig.clientId + ", gateway " + gatewayUrl);
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * The application context, null before start.
	 */
	public Context getContext() {
		return context;
	}

	public Handler getHandler() {
		return handler;
	}

	public BralaRoSDKListener getBralaRoSDKListener() {
		return bralaRoSDKListener;
	}

	/**
	 * Gives the screen back to the game after an SDK window: the activity passed (or the kept one)
	 * becomes the SDK's activity and the soft keyboard the SDK opened is closed.
	 */
	public void resumeGame(Activity gameActivity) {
		// A null argument keeps the current activity, so a caller can pass null just to close the
		// keyboard.
		if (gameActivity != null) {
			this.activity = gameActivity;
		}
		if (this.activity != null && this.activity.getWindow() != null) {
			View decor = this.activity.getWindow().getDecorView();
			InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Starts the push service (it connects to the push server's websocket address), once the
	 * server addresses are kept (UrlRequestCallback); a later call makes it reconnect if it is down.
	 */
	public void startPush() {
		// Does nothing before start, since context is null until then.
		if (context != null) {
			context.startService(new Intent(context, PushService.class));
		}
	}

	// Routes the account commands ("3", "4", "5", "7", "13", "ChangePassword"); one for all starts.
	private static final SdkViewRouter SDK_VIEW_ROUTER = new SdkViewRouter();

	// Run once the Facebook login of LoginCallback succeeds.
	private Runnable afterFacebookLogin;

	/**
	 * Called on every start. It runs before the float menu and popup handlers are added, so the
	 * popup handler stays last.
	 */
	void registerLoginRouter() {
		ActionDispatcher.addHandler(SDK_VIEW_ROUTER);
	}

	/**
	 * The game's login call: opens the account dialog on its login page (without a network, a
	 * message says so).
	 */
	public void popLoginView() {
		if (activity == null) {
			return;
		}
		// When offline, only the alert is shown; the login-in-progress flag is not set and no
		// dialog is posted.
		if (!NetCheckUtil.isNetworkConnected(activity)) {
			new AlertDialog.Builder(activity)
					.setMessage(ResourceUtil.getStringId("vsgm_error_network"))
					.setPositiveButton(android.R.string.ok, new DismissDialogListener(this))
					.show();
			return;
		}
		// The flag is already true while the dialog post is still pending; the dialog opens on a
		// later main-thread turn.
		MobUserManager.getInstance().setIsLoginIng(true);
		handler.post(new ShowDialogRunnable(this));
	}

	/**
	 * The player leaves the account: the messages kept for them are forgotten, and the push service
	 * and the game are told.
	 */
	public void logout() {
		// The user state is cleared first. Then the stored messages are removed and the push
		// service is told. The game's listener is told last, if there is one.
		MobUserManager.getInstance().setCurrentUser(null);
		MobUserManager.getInstance().setIsLoginIng(false);
		SqlliteUtil.clean(context, AccountMessageBo.class);
		PushService.broadcastUserLogout(context);
		if (bralaRoSDKListener != null) {
			bralaRoSDKListener.didLogout();
		}
	}

	/**
	 * The game reports the server and role the player plays; they go with the SDK's requests
	 * from now on, and a new level is checked for level messages.
	 */
	public void reportRoleInfo(String serverId, String serverName, String roleId, String roleName,
			int level, String profession, int power, int gold) {
		// With no logged-in user the whole report is dropped, including the level check.
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		if (user == null) {
			return;
		}
		user.setServerId(serverId);
		user.setServerName(serverName);
		user.setRoleId(roleId);
		user.setRoleName(roleName);
		user.setProfession(profession);
		user.setPower(power);
		user.setGold(gold);
		user.setLevel(level);
		// Runs after setLevel and receives the new level directly.
		LevelNotifier.INSTANCE.onLevelChanged(context, level);
	}

	/**
	 * The notice of the config, once, a second after login (NoticeDisplayTask).
	 */
	public void showNoticeDialog() {
		// Silently does nothing before start, when handler is still null.
		if (handler != null) {
			handler.post(new NoticeDelayRunnable(this));
		}
	}

	/**
	 * Runs the action once a Facebook login went through (at once when one already has).
	 */
	public void runAfterFacebookLogin(Runnable action) {
		// With an existing access token the action runs at once on the caller's thread; nothing is
		// stored and no login starts.
		if (AccessToken.getCurrentAccessToken() != null) {
			action.run();
			return;
		}
		// Only one pending action is kept, so a second call before login completes replaces the
		// first.
		afterFacebookLogin = action;
		ThirdPartyLoginManager.getInstance().startFacebookLogin(new LoginCallback(this));
	}

	/**
	 * The Facebook login of LoginCallback went through.
	 */
	public void onFacebookLoginSuccess() {
		// Cleared before running, so each stored action runs at most once even if another login
		// success follows.
		Runnable action = afterFacebookLogin;
		afterFacebookLogin = null;
		if (action != null) {
			action.run();
		}
	}

	// Types "8"-"11" of ActionDispatcher; one for all starts.
	private static final FloatMenuActionHandler FLOAT_MENU_ACTIONS = new FloatMenuActionHandler();

	/**
	 * The float icon over the game: the manager for the game's activity, its views, attached to
	 * the activity's window.
	 */
	void startFloatMenu(Activity activity) {
		// Added again on every call, including the rebuild that onConfigLoaded triggers.
		ActionDispatcher.addHandler(FLOAT_MENU_ACTIONS);
		// On the very first start no SDK config is kept yet (icon position, float_icon_hide):
		// onConfigLoaded builds the views again once the server's config is here.
		floatMenuWithoutConfig = TextUtils.isEmpty(InstallConfig.getConfig(activity));
		// Built with the game's activity. onConfigLoaded and onDestroy pass null to getInstance
		// and check the result for null.
		FloatMenuManager menu = FloatMenuManager.getInstance(activity);
		menu.initViews();
		menu.attachTo(null);
	}

	private boolean floatMenuWithoutConfig;

	/**
	 * The SDK config of /api/getUrl has been loaded (GameConfig.load): a float menu built
	 * without one is built again with it.
	 */
	public void onConfigLoaded() {
		// Works only when the menu was built without config and an activity exists. The flag is
		// cleared first, so one config load triggers one rebuild.
		if (!floatMenuWithoutConfig || activity == null) {
			return;
		}
		floatMenuWithoutConfig = false;
		// The old manager's views are released and it is destroyed before new ones are built.
		// startFloatMenu reads InstallConfig again, so if the config is still empty the flag is
		// set once more.
		FloatMenuManager old = FloatMenuManager.getInstance(null);
		if (old != null) {
			old.releaseViews();
			old.destroy();
		}
		startFloatMenu(activity);
	}

	/**
	 * The game's onResume: Facebook app events on, the float icon back over the game with its
	 * idle animation.
	 */
	public void onResume() {
		// Before start the activity is null; the manager returned is checked for null before use.
		FloatMenuManager menu = FloatMenuManager.getInstance(activity);
		if (menu != null) {
			menu.activateFacebookApp();
			menu.attachTo(null);
		}
	}

	/**
	 * The game's onPause: Facebook app events off, the icon's idle animation stopped.
	 */
	public void onPause() {
		FloatMenuManager menu = FloatMenuManager.getInstance(activity);
		if (menu != null) {
			menu.deactivateFacebookApp();
			menu.stopIconAnimation();
		}
	}

	/**
	 * The game's onDestroy: the float menu lets go of the sensor and the activity.
	 */
	public void onDestroy() {
		// Passes null, so no activity is handed to the manager on teardown.
		FloatMenuManager menu = FloatMenuManager.getInstance(null);
		if (menu != null) {
			menu.destroy();
		}
	}

	// Answers every ActionDispatcher type while a player is logged in (it shows the login popup
	// again), so it is added after the other parts' handlers.
	private static final PopupMessageManager POPUP_ACTIONS = new PopupMessageManager();

	private EventListener paidUsdSaver;
	private EventListener splashHandler;

	/**
	 * Push server events: 20022 the player's paid amount (the popups' recharge filter), 20023 one
	 * splash picture. Popup pushes (20021) go to dialog.PopupCallback, roll pushes (20008) to
	 * PopupMessageHandler.
	 */
	void registerPopupEvents() {
		// Both listeners are created once and reused, so a later start registers the same objects
		// again.
		if (paidUsdSaver == null) {
			paidUsdSaver = new PaidUsdSaver(this);
			splashHandler = new SplashEventListener(this);
		}
		EventDispatcher.INSTANCE.addListener(20022, paidUsdSaver);
		EventDispatcher.INSTANCE.addListener(20023, splashHandler);
		ActionDispatcher.addHandler(POPUP_ACTIONS);
	}

	/**
	 * After login, once the account messages are in (AccountMessageCallback): the login popup,
	 * then the scroll-bar announcements (/splash/roll) and the splash pictures (/splash) are
	 * brought up to date.
	 */
	public void showAd() {
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		if (user == null) {
			return;
		}
		// Popup type "1" is the login popup. The user state comes from popupUserState.
		PopupMessageManager.showPopup(activity, "1", popupUserState(user));
		PopupMessageManager.requestRollPopups(user, activity);
		// The request carries every SplashBo row stored locally (no selection), read on the
		// calling thread.
		new SplashManager().requestSplash(activity,
				SqlliteUtil.queryAll(activity, SplashBo.class, null));
	}

	// 3 for a player who has a role in the game, 2 before that (as dialog.PopupCallback)
	private static int popupUserState(MobUser user) {
		// Example: right after account login, before reportRoleInfo has set a role id, this
		// returns 2. After a report with role id "r1" it returns 3.
		return TextUtils.isEmpty(user.getRoleId()) ? 2 : 3;
	}

	/**
	 * The game's exit call: shows the exit ad, whose buttons continue the game or exit it. With no
	 * exit ad (or no player logged in) the game exits at once.
	 */
	public void exitGame() {
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		// Without a user there is no exit ad, so the activity finishes at once.
		if (user == null) {
			didExitSuccess();
			return;
		}
		PopupMessageManager.showPopup(activity, "2", popupUserState(user));
	}

	/**
	 * The exit is confirmed (exit button of the exit ad, or no exit ad): the game's activity ends.
	 */
	public void didExitSuccess() {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * The recharge-success push (event 20030, sent by the push server) shows the payment result.
	 */
	private static final EventListener PAY_RESULT_LISTENER = new EventListener() {
		@Override
		public void onEvent(JSONObject data) {
			PayResultDialog.showResultIfNeeded(data);
		}
	};

	private void registerPayEvents() {
		// Removing the listener before adding it keeps a repeated start from registering it twice.
		// The listener is static, so it is the same object each time.
		EventDispatcher.INSTANCE.removeListener(20030, PAY_RESULT_LISTENER);
		EventDispatcher.INSTANCE.addListener(20030, PAY_RESULT_LISTENER);
	}

	/**
	 * The game's pay call: the player pays for the item param describes, through Google Play,
	 * another channel or SDK coins.
	 */
	public void pay(Activity activity, PaymentParam param) {
		// Uses the activity passed in, not the one kept by start.
		PayLauncher.pay(activity, param);
	}

	/**
	 * The game passes its Activity's onActivityResult here: it carries Google Play's purchase
	 * result, Facebook's results and the result of Google's sign-in window.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is offered to all three handlers in turn; this method does no request-code
		// filtering.
		IabManager manager = IabManager.get();
		if (manager != null) {
			manager.handleActivityResult(requestCode, resultCode, data);
		}
		CallbackManager callbackManager = FacebookManager.getInstance().getCallbackManager();
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		ThirdPartyLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The game's share call: after a Facebook login the link is shared; callback hears the post
	 * id, the cancel or the error.
	 */
	public void shareToFacebook(String title, String description, String link, String imageUrl,
			FbShareCallback callback) {
		// The share callback is given as the login callback; the share starts only from its
		// onSuccess.
		FacebookManager.getInstance().loginWithFacebook(
				new ShareAfterLoginCallback(this, title, description, link, imageUrl, callback));
	}

	/**
	 * The game's invite call: the player's Facebook friends load into the friend picker; the
	 * chosen ones get a game request with message, and callback hears the message and their ids.
	 */
	public void inviteFacebookFriends(String message, FbInviteCallback callback) {
		FacebookManager.getInstance().setInviteMessage(message);
		FacebookManager.getInstance().setInviteCallback(callback);
		// The dialog is shown before the request starts and handed to FriendListCallback; nothing
		// in this method dismisses it.
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.show();
		// Unlike shareToFacebook, no login is started first; the request uses the current token as
		// it stands.
		GraphRequest request = GraphRequest.newMyFriendsRequest(
				AccessToken.getCurrentAccessToken(), null);
		request.setCallback(new FriendListCallback(this, dialog));
		request.executeAsync();
	}

	/**
	 * The game's call for the Facebook dialog (like, share and invite rewards).
	 */
	public void showFacebookDialog() {
		// Posted through the handler so the dialog is built on the main thread. This needs start
		// to have set handler.
		handler.post(new FacebookDialogRunnable(this));
	}

	/**
	 * Opens the community window (MVMainActivity, winType Community) over the game.
	 */
	public void popCommunityView() {
		if (activity == null) {
			return;
		}
		// winType carries the enum's name, which MVMainActivity turns back into a WindowType with
		// valueOf.
		Intent intent = new Intent(activity, MVMainActivity.class);
		intent.putExtra("winType", WindowType.Community.toString());
		activity.startActivity(intent);
	}
}
