/*
 * Tests the account centre a logged-in player opens from the float menu: account name and coin
 * balance, the message list and its read-state, notices that open a web page, messages that arrive
 * over the push socket, and the password, upgrade and switch-account links. Each test starts an
 * AccountTestSupport against a new game server with ann's email account; the push tests restart it
 * with a push server. Messages reach the SDK in three ways: AccountRoutes on the server,
 * SqlliteUtil rows written directly, or frames from the push server. The tests check rows through
 * the list adapter, the local unread count, and the server's markRead hits.
 */
package com.norretro.sdkview;

import static com.norretro.sdkview.AccountTestSupport.id;
import static com.norretro.sdkview.AccountTestSupport.shown;
import static com.norretro.sdkview.AccountTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.account.po.MobUser;
import com.bralaro.dialog.AccountCentreDialog;
import com.bralaro.dialog.AccountPagesDialog;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.NoticeDialog;
import com.bralaro.util.SqlliteUtil;
import com.ixrodex.router.ActionDispatcher;
import com.ixrodex.sdk.EventDispatcher;
import com.norretro.floatmenu.FloatMenuManager;
import com.norretro.floatmenu.FloatMenuTextView;
import com.norretro.pay.CoinManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Account;
import standin.AccountRoutes;
import standin.LoginRoutes;
import standin.TestUtil;

/**
 * The account centre as a player uses it after login: name, coins, messages and links, against the
 * stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAccountViewTest {
	/**
	 * start runs again for each test, and tearDown stops it, so no servers or centre statics carry
	 * over between tests.
	 */
	private final AccountTestSupport game = new AccountTestSupport();
	private Account ann;

	@Before
	public void setUp() throws Exception {
		game.start(false);
		ann = LoginRoutes.addEmailAccount(game.server, "ann@example.com", "secret1");
	}

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	private static long now() {
		// Server time in milliseconds, divided to seconds, the unit the message times use here.
		return EventDispatcher.INSTANCE.currentServerTime() / 1000;
	}

	private static ListView list(View centre) {
		return (ListView) centre.findViewById(id("list_account_message"));
	}

	private static View row(ListView list, int position) {
		// Builds a new row from the adapter with a null convertView, so its text reflects the
		// adapter's data rather than the row on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(ListView list, int position) {
		return text(row(list, position), "text_title");
	}

	private static int unread() {
		// The rows stored with read value "0", the value notice() stores for an unread message.
		return SqlliteUtil.query(BralaRoSDK.getInstance().getContext(), "0").size();
	}

	private String reportedRead(int hit) throws Exception {
		// Waits until request number hit exists, then re-serialises its _d parameter through
		// JSONArray so callers can test the text or count the entries.
		TestUtil.idleUntil(() -> game.server.hits("/message/markRead").size() > hit);
		return new JSONArray(game.server.hits("/message/markRead").get(hit).params.get("_d")).toString();
	}

	@Test
	public void emailUserSeesNameAndBalanceAndGetsTheFreeCoinOnce() {
		// Starts from 40 coins, so once the free coin comes in, the server holds 40 + FREE_COINS
		// and the centre must show "50".
		ann.coins = 40;
		game.login("ann@example.com", "secret1");
		View centre = game.openAccountCentre();
		assertEquals("ann@example.com", text(centre, "text_account_name"));
		assertTrue(centre.findViewById(id("layout_new_account_changePwd")).isEnabled());
		assertEquals(View.GONE, centre.findViewById(id("layout_new_account_upgrade")).getVisibility());
		// The "firstRead" free coin (message 5) lands on the balance the centre shows.
		TestUtil.idleUntil(() -> ann.coins == 40 + AccountRoutes.FREE_COINS);
		assertEquals("5", game.server.hits("/coins/freeGet").get(0).params.get("messageId"));
		// Fetches the balance again so the centre's text picks up the new amount.
		CoinManager.INSTANCE.refreshCurrentFunds();
		TestUtil.idleUntil(() -> text(centre, "text_account_money").equals("50"));

		// Once the reply is in, the coin is not asked for again.
		TestUtil.idleUntil(() -> game.activity.getSharedPreferences("getCoin", 0).getBoolean("firstRead", false));
		centre.findViewById(id("img_new_account_close")).performClick();
		TestUtil.idleUntil(() -> shown(AccountCentreDialog.class, View.class) == null);
		game.openAccountCentre();
		assertEquals(1, game.server.hits("/coins/freeGet").size());
	}

	@Test
	public void guestSeesUpgradeAndNoPasswordChange() {
		MobUser guest = game.login(null, null);
		// Route "8" opens the centre directly instead of through the float menu.
		ActionDispatcher.dispatch("8", "", null);
		TestUtil.idleUntil(() -> shown(AccountCentreDialog.class, View.class) != null);
		View centre = shown(AccountCentreDialog.class, View.class).getWindow().getDecorView();
		// A guest has no email, so the name shown is "Guest@" followed by the userid.
		assertEquals("Guest@" + guest.getUserid(), text(centre, "text_account_name"));
		View changePwd = centre.findViewById(id("layout_new_account_changePwd"));
		assertEquals(View.GONE, changePwd.getVisibility());
		assertFalse(changePwd.isEnabled());
		assertEquals(View.VISIBLE, centre.findViewById(id("layout_new_account_upgrade")).getVisibility());
		assertTrue(text(centre, "text_upgrade_account").contains("BralaRo"));
	}

	@Test
	public void messagesAreFetchedAndListedUnreadFirstWithTimes() throws Exception {
		long now = now();
		AccountRoutes.addMessage(game.server, ann.userid, "1", "Oldest", "one", now - 7200);
		AccountRoutes.addMessage(game.server, ann.userid, "1", "Read", "two", now - 60);
		AccountRoutes.addMessage(game.server, ann.userid, "2", "Newest", "three", now - 120);
		// Index 1 is the second message added, "Read", which the server now marks read.
		AccountRoutes.messagesOf(game.server, ann.userid).get(1).put("read", "1");
		game.login("ann@example.com", "secret1");
		TestUtil.idleUntil(() -> unread() == 2);

		ListView list = list(game.openAccountCentre());
		assertEquals(3, list.getAdapter().getCount());
		// Unread rows come first, newest first (120 s before 7200 s ago); the read row goes last
		// even though it is the newest at 60 s.
		assertEquals("Newest", title(list, 0));
		assertEquals("Oldest", title(list, 1));
		assertEquals("Read", title(list, 2));
		// 7200 seconds ago shows as "2 hours ago".
		assertEquals("2 hours ago", text(row(list, 1), "text_time"));
		// The float menu's account item counts the unread rows.
		View item = game.activity.getWindow().getDecorView().findViewById(id("tvAccount"));
		assertEquals(2, ((FloatMenuTextView) item).getNum());
	}

	@Test
	public void pastTheThresholdAllAreMarkedReadAndReported() throws Exception {
		// A threshold of 3 in the account's extra data, reached by the three messages added next.
		ann.extra.put("mark_read_threshold", "3");
		for (int i = 0; i < 3; i++) {
			// Subtracting i gives each message a different time.
			AccountRoutes.addMessage(game.server, ann.userid, "1", "M" + i, "text", now() - i);
		}
		game.login("ann@example.com", "secret1");
		TestUtil.idleUntil(() -> unread() == 3);
		game.openAccountCentre().findViewById(id("img_new_account_close")).performClick();
		// Closing the centre marks all three read locally at once, and the single markRead report
		// lists all three.
		assertEquals(0, unread());
		assertEquals(3, new JSONArray(reportedRead(0)).length());
	}

	@Test
	public void tappingAMessageShowsItAndReportsItRead() throws Exception {
		int id = AccountRoutes.addMessage(game.server, ann.userid, "1", "Hello", "Welcome <b>home</b>", now() - 30);
		game.login("ann@example.com", "secret1");
		TestUtil.idleUntil(() -> unread() == 1);
		View centre = game.openAccountCentre();
		list(centre).performItemClick(row(list(centre), 0), 0, 0);
		assertEquals(View.VISIBLE, centre.findViewById(id("layout_new_account_dialog")).getVisibility());
		// The HTML tags in the content are dropped when it is shown.
		assertEquals("Welcome home", text(centre, "text_dialog_content"));
		assertEquals("Message", text(centre, "text_dialog_type"));
		// Opening a message marks it read locally at once; the server only hears of it when the
		// centre closes.
		assertEquals(0, unread());
		centre.findViewById(id("text_close")).performClick();
		assertEquals(View.GONE, centre.findViewById(id("layout_new_account_dialog")).getVisibility());
		// The centre's next button reports it; the server keeps it read.
		centre.findViewById(id("img_new_account_close")).performClick();
		assertTrue(reportedRead(0).contains("\"id\":" + id));
		TestUtil.idleUntil(() -> "1".equals(AccountRoutes.messagesOf(game.server, ann.userid).get(0).optString("read")));
	}

	/** A notice as the roll sync stores it, opening a web address. */
	private static void notice(int id, String title, long endTime) {
		AccountMessageBo bo = new AccountMessageBo();
		bo.setId(id);
		bo.setMessageId(String.valueOf(id));
		bo.setType("2");
		bo.setTitle(title);
		bo.setContent("Open the event page");
		bo.setRead("0");
		bo.setTime(now() - id);
		bo.setOpenType("1");
		bo.setOpenUrl("http://127.0.0.1/event/" + id);
		bo.setEndTime(endTime);
		SqlliteUtil.saveObject(bo, BralaRoSDK.getInstance().getContext());
	}

	@Test
	public void aNoticeConfirmRunsItsActionAndAnEndedNoticeDoesNothing() {
		game.login("ann@example.com", "secret1");
		notice(1, "Live", 0);
		// An end time 60 s in the past marks the notice as ended.
		notice(2, "Ended", now() - 60);
		View centre = game.openAccountCentre();
		ListView list = list(centre);
		// Notice 1's time is newer (now minus 1 against now minus 2), so it is row 0, and the
		// ended notice is row 1 with "(ended)" added to its title.
		assertEquals("Ended(ended)", title(list, 1));
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(View.GONE, centre.findViewById(id("layout_new_account_dialog")).getVisibility());

		list.performItemClick(row(list, 0), 0, 0);
		centre.findViewById(id("text_dialog_content")).performClick();
		// Confirming in the alert closes the centre and starts an ACTION_VIEW intent for the
		// notice's openUrl.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestUtil.idleUntil(() -> shown(AccountCentreDialog.class, View.class) == null);
		Intent opened = shadowOf(game.activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/event/1", opened.getDataString());
	}

	@Test
	public void aPushedMessageIsStoredAndShownInTheOpenList() throws Exception {
		// start calls stop, which replaces setUp's server, so ann has to be added again to the new
		// one.
		game.start(true);
		LoginRoutes.addEmailAccount(game.server, "ann@example.com", "secret1");
		game.login("ann@example.com", "secret1");
		ServiceController<?> push = game.connectPush();
		ListView list = list(game.openAccountCentre());
		JSONObject data = new JSONObject().put("int1", "88").put("type", "1").put("method", "add")
				.put("title", "Pushed").put("content", "News").put("created_at", now()).put("created_at_str", "");
		// Sends a frame with code 20007 and message id 88 to the connected push service.
		game.pushServer.send(20007, new JSONObject().put("id", 88).put("data", data));
		TestUtil.idleUntil(() -> list.getAdapter().getCount() == 1 && title(list, 0).equals("Pushed"));
		// Sent again: the same row, updated.
		game.pushServer.send(20007, new JSONObject().put("id", 88).put("data", data.put("title", "Again")));
		TestUtil.idleUntil(() -> title(list, 0).equals("Again"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, unread());
		// Destroys the service so its socket is closed before tearDown stops the push server.
		push.destroy();
	}

	@Test
	public void messagesPushedBeforeTheCentreOpensAreReadInTurn() throws Exception {
		game.start(true);
		LoginRoutes.addEmailAccount(game.server, "ann@example.com", "secret1");
		game.login("ann@example.com", "secret1");
		ServiceController<?> push = game.connectPush();
		for (int id : new int[] {61, 62}) {
			JSONObject data = new JSONObject().put("int1", String.valueOf(id)).put("type", "1").put("method", "add")
					.put("title", "T" + id).put("content", "Text <b>" + id + "</b>").put("created_at", now() - id)
					.put("created_at_str", "");
			game.pushServer.send(20007, new JSONObject().put("id", id).put("data", data));
		}
		TestUtil.idleUntil(() -> unread() == 2);
		View centre = game.openAccountCentre();
		String[] read = new String[2];
		// Once read, a row drops below the unread ones, so position 0 is always the next unread
		// message; 61 comes first because its time (now minus 61) is newer.
		for (int i = 0; i < 2; i++) { // the next unread one is on top
			list(centre).performItemClick(row(list(centre), 0), 0, 0);
			read[i] = text(centre, "text_dialog_content");
			centre.findViewById(id("text_close")).performClick();
		}
		// Both contents come out without the HTML tags, in order 61 then 62.
		assertEquals("Text 61,Text 62", read[0] + "," + read[1]);
		assertEquals(0, unread());
		push.destroy();
	}

	@Test
	public void changePasswordAndUpgradeLinksOpenTheirViews() {
		game.login("ann@example.com", "secret1");
		// An email user's change-password link opens a ChangePasswdView inside an
		// AccountPagesDialog.
		game.openAccountCentre().findViewById(id("layout_new_account_changePwd")).performClick();
		TestUtil.idleUntil(() -> shown(AccountPagesDialog.class, ChangePasswdView.class) != null);
		// Dismissed so later lookups by shown no longer find this dialog.
		shown(AccountPagesDialog.class, ChangePasswdView.class).dismiss();
		BralaRoSDK.getInstance().logout();

		game.login(null, null);
		// After logout, a guest's upgrade link opens the UpdateAccountView.
		game.openAccountCentre().findViewById(id("layout_new_account_upgrade")).performClick();
		TestUtil.idleUntil(() -> shown(AccountPagesDialog.class, UpdateAccountView.class) != null);
	}

	@Test
	public void theNextPlayerSeesNoneOfTheLastPlayersMessages() {
		AccountRoutes.addMessage(game.server, ann.userid, "1", "For Ann", "one", now() - 60);
		game.login("ann@example.com", "secret1");
		TestUtil.idleUntil(() -> unread() == 1);
		assertEquals(1, list(game.openAccountCentre()).getAdapter().getCount());
		// The centre is dismissed before logout, so the next openAccountCentre builds the list for
		// the guest.
		shown(AccountCentreDialog.class, View.class).dismiss();
		BralaRoSDK.getInstance().logout();

		game.login(null, null);
		// The guest sees an empty list and a badge count of 0, so ann's messages were cleared on
		// logout.
		assertEquals(0, list(game.openAccountCentre()).getAdapter().getCount());
		View item = game.activity.getWindow().getDecorView().findViewById(id("tvAccount"));
		assertEquals(0, ((FloatMenuTextView) item).getNum());
	}

	@Test
	public void switchAccountLogsOutAndHidesTheScrollBar() throws Exception {
		game.login("ann@example.com", "secret1");
		ShowScrollAdView bar = new ShowScrollAdView(game.activity);
		// Puts the bar into FloatMenuManager's private scrollAdView, so the test can check whether
		// switching account hides it.
		AccountTestSupport.setField(FloatMenuManager.class, FloatMenuManager.getInstance(game.activity), "scrollAdView", bar);
		game.openAccountCentre().findViewById(id("layout_new_account_change")).performClick();
		TestUtil.idleUntil(() -> true);
		assertNull(MobUserManager.getInstance().getCurrentUser());
		assertTrue(game.gameEvents.contains("didLogout"));
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void theHomePageItemShowsTheNoticeAgainAndNobodyGetsNoCentre() {
		// With nobody logged in, the account item opens no centre.
		FloatMenuManager.getInstance(game.activity).showDialog(0);
		TestUtil.idleUntil(() -> true);
		assertNull(shown(AccountCentreDialog.class, View.class));

		game.login("ann@example.com", "secret1");
		MobUserManager.getInstance().setHadShowNotice(true);
		// shown skips dismissed dialogs, so this loop ends once no notice is showing.
		while (shown(NoticeDialog.class, View.class) != null) {
			shown(NoticeDialog.class, View.class).dismiss();
		}
		// SdkViewRouter shows the notice again even though the flag says it was already shown.
		SdkViewRouter.showNoticeDialog();
		TestUtil.idleUntil(() -> shown(NoticeDialog.class, View.class) != null);
	}
}
