/*
 * Shared setup for the payment tests. Before each test it clears the static payment state, starts
 * a GameServer holding one account with 600 coins and, if asked, a push server. It then starts the
 * SDK, waits for the API URL and the saved config text, and sets the signed-in player as the
 * current user. Tests reach the payment dialog through PayDialogManager.instance and drive it with
 * helpers that find views by resource name and run the main looper through idle() or until().
 * After each test the open dialog is dismissed and the static state in CoinManager and the dialog
 * classes is cleared again.
 */
package com.norretro.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.util.ResourceUtil;
import com.norretro.pay.view.OtherPayChannelWebView.WebPayCloseInterface;
import com.norretro.pay.view.OtherPayChannelWebView.WebPayFinishInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Account;
import standin.GameServer;
import standin.PushServer;
import standin.TestUtil;

/**
 * Starts the SDK as the game does against the stand-in game server with a signed-in player
 * (600 coins on the server), and drives the payment dialogs like a player.
 */
public abstract class PayTestBase {
	protected GameServer server;
	protected Activity activity;
	protected Account account;
	protected MobUser user;
	/** The stand-in push server, for a test class whose usesPush() is true. */
	protected PushServer pushServer;

	/**
	 * Subclasses return true to get a push server; startSdk reads this before starting the SDK, so
	 * the push URL is already on the game server when the SDK starts.
	 */
	protected boolean usesPush() {
		return false;
	}

	@Before
	public void startSdk() throws Exception {
		// Reset before starting as well as after, so the SDK starts from the same static state
		// whatever ran earlier in the same JVM.
		resetPayState();
		server = new GameServer().start();
		// The password is stored as GameServer.md5 of the plain text; the token tok-1 and type 1
		// are repeated in the user built below.
		account = new Account("u1", "player@example.com", GameServer.md5("secret"), "tok-1", "1");
		// 600 coins is the balance every coin test starts from; it is also passed as coinFunds
		// below, so the SDK and the server agree at start.
		account.coins = 600;
		server.accounts.put("u1", account);
		if (usesPush()) {
			pushServer = new PushServer().start();
			server.setPushUrl(pushServer.getUrl());
		}
		activity = TestUtil.startSdk(server, TestUtil.LISTENER);
		// Waits until the SDK has its API URL and has saved the server's config text, which
		// setRecommendCharge later compares against.
		TestUtil.idleUntil(() -> ServerConfig.getApiUrl().length() > 0
				&& configText().length() > 0);
		JSONObject data = new JSONObject().put("userid", "u1").put("token", "tok-1").put("type", "1")
				.put("email", "player@example.com").put("roleId", "r1").put("roleName", "Hero")
				.put("serverId", "s1").put("serverName", "Server 1").put("coinFunds", account.coins);
		// The MobUser is built from a JSON shaped like a login reply (status 1 plus data) and set
		// directly, so no login request is made.
		user = new MobUser(new JSONObject().put("status", 1).put("data", data));
		MobUserManager.getInstance().setCurrentUser(user);
	}

	@After
	public void stopSdk() throws Exception {
		// The dialog is dismissed first, because resetPayState clears PayDialogManager.instance
		// and the dialog could no longer be reached.
		PayDialog dialog = dialog();
		if (dialog != null) {
			dialog.dismiss();
		}
		resetPayState();
		TestUtil.reset();
		server.stop();
		// pushServer is null unless usesPush() returned true.
		if (pushServer != null) {
			pushServer.stop();
		}
	}

	/** Forgets what the coin manager, the dialogs and the page stack keep between payments. */
	static void resetPayState() throws Exception {
		CoinManager cm = CoinManager.INSTANCE;
		// recommendCharge is set through TestUtil.setField rather than assigned like the fields
		// below.
		TestUtil.setField(CoinManager.class, cm, "recommendCharge", 0);
		// The rate fields go back to fixed starting values and the callbacks to null, so nothing
		// an earlier test fetched or registered is used.
		cm.exchangeRate = -1;
		cm.currency = "USD";
		cm.products.clear();
		cm.rateStart = 0;
		cm.rateExpired = 0;
		cm.addRate = 0;
		cm.productCallback = null;
		cm.rateCallback = null;
		cm.campaignCallback = null;
		cm.fundsCallback = null;
		// Clearing instance makes dialog() return null until a new pay dialog opens.
		PayDialogManager.instance = null;
		// These fields are static, so a result held back during one test would otherwise carry
		// into the next.
		TestUtil.setField(CoinCommitDialog.class, null, "current", null);
		TestUtil.setField(PayResultDialog.class, null, "current", null);
		TestUtil.setField(PayResultDialog.class, null, "pendingResult", null);
	}

	private String configText() {
		return PreferenceManager.getDefaultSharedPreferences(activity).getString("sdk_config_str", "");
	}

	/** The server's sdkConfig says isRecommendCharge = n; the SDK fetches it again. */
	protected void setRecommendCharge(int n) throws Exception {
		server.sdkConfig.put("isRecommendCharge", n);
		// The saved sdk_config_str holds the DES-encrypted config, so waiting until it equals this
		// string shows the SDK fetched and stored the new config.
		String expected = GameServer.desEncrypt(server.sdkConfig.toString());
		MobUserManager.getInstance().requestUrls();
		TestUtil.idleUntil(() -> expected.equals(configText()));
		TestUtil.setField(CoinManager.class, CoinManager.INSTANCE, "recommendCharge", 0);
	}

	/** What the game pays for: "300 Gems" at the given price in USD. */
	protected static PaymentParam item(float amount) {
		// Every coin test uses this item; at the rate the tests assert, 1USD=100Coins, 4.99 USD is
		// 499 coins.
		return new PaymentParam("s1", "Server 1", "u1", "r1", "Hero", "300 Gems", "game-order-7", amount, "USD",
				"gems_300");
	}

	public static PayDialog dialog() {
		// Returns null before any pay dialog opens and after resetPayState; tests wait on this to
		// see the dialog open or close.
		return PayDialogManager.instance == null ? null : PayDialogManager.instance.dialog;
	}

	/** The page on top of the payment dialog. */
	protected static View top() {
		// Pages are stacked as children of container_view and the last child is the one showing;
		// this throws if no pay dialog is open.
		ViewGroup container = (ViewGroup) dialog().findViewById(ResourceUtil.getViewId("container_view"));
		return container.getChildAt(container.getChildCount() - 1);
	}

	protected static int pageCount() {
		return ((ViewGroup) dialog().findViewById(ResourceUtil.getViewId("container_view"))).getChildCount();
	}

	protected static View find(View root, String name) {
		return root.findViewById(ResourceUtil.getViewId(name));
	}

	protected static String text(View root, String name) {
		return ((TextView) find(root, name)).getText().toString();
	}

	protected static String title() {
		return ((TextView) dialog().findViewById(ResourceUtil.getViewId("vsgm_tony_title"))).getText().toString();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps row position of a list or grid the way AdapterView reports it. */
	protected static void tapItem(AdapterView<?> list, int position) {
		// A null view is enough for performItemClick to fire the listener with the position and
		// the adapter's id; the grid's header cells have id -1.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	/** Runs the main looper for ms of clock time (delays and animations pass). */
	protected static void idle(long ms) {
		// idleFor moves the looper's clock forward, so posted work delayed by up to ms runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds, then lets delayed steps pass. */
	protected static void until(BooleanSupplier condition) {
		TestUtil.idleUntil(condition);
		// After the condition first holds, the extra 400 ms lets animations and delayed steps
		// finish.
		idle(400);
	}

	/** The text of view name in row position of a list's adapter. */
	protected static String rowText(AdapterView<?> list, int position, String name) {
		// Builds a fresh row from the adapter instead of looking up the list's child, so it works
		// for rows that are not laid out.
		return text(list.getAdapter().getView(position, null, list), name);
	}

	/** Picks a type in the open pay-type chooser (radio_google, radio_other, radio_coins) and goes on. */
	protected static void choose(String radio) {
		// The chooser is its own dialog, so its views come from the latest dialog's window, not
		// from the pay dialog.
		View chooser = latestDialog().getWindow().getDecorView();
		find(chooser, radio).performClick();
		find(chooser, "btn_pay_type_next").performClick();
		idle(100);
	}

	/**
	 * The channel's payment page (top page) has loaded and the player pays on it: its script has
	 * the server confirm the order, then calls the SDK's bridges on the JavaBridge thread.
	 * Returns the order id.
	 */
	protected String payOnPage() throws Exception {
		WebView web = (WebView) find(top(), "pay_webview");
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		idle(200);
		// Takes everything after orderId= in the loaded URL, so orderId must be the last
		// parameter; for example "...?x=1&orderId=77" gives "77".
		String orderId = url.substring(url.indexOf("orderId=") + "orderId=".length());
		// Makes the confirm request over HTTP as the page's script would; status 1 in the reply
		// becomes the flag passed to finish.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/pay/page/confirm?orderId="
				+ orderId).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		boolean ok = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.optInt("status") == 1;
		WebPayFinishInterface finish = (WebPayFinishInterface) shadowOf(
				web).getJavascriptInterface("vsgmWebPayFinish");
		WebPayCloseInterface close = (WebPayCloseInterface) shadowOf(
				web).getJavascriptInterface("vsgmWebPayClose");
		// The bridges are called on another thread, as JavaBridge calls are, and the thread is
		// joined; anything they post to the main looper is left for the caller's until().
		Thread bridge = new Thread(() -> {
			finish.finish(ok);
			close.close();
		});
		bridge.start();
		bridge.join();
		return orderId;
	}

	/** The player has n coins on the server, and in the SDK after it refreshes them as a login does. */
	protected void setCoins(int n) {
		account.coins = n;
		CoinManager.INSTANCE.refreshCoins("u1");
		// refreshCoins fetches the balance from the server, so this waits until the SDK's copy
		// equals n.
		until(() -> user.getCoinFunds() == n);
	}

	protected int hits(String path) {
		return server.hits(path).size();
	}
}
