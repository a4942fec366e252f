package com.norretro.sdkview;

import static com.norretro.sdkview.AccountTestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.account.po.MobUser;
import com.bralaro.dialog.AccountDialog;
import com.bralaro.dialog.AccountDialog2;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.SqlliteUtil;
import com.ixrodex.sdk.EventDispatcher;
import com.norretro.floatmenu.FloatMenuManager;
import com.norretro.pay.CoinManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Account;
import standin.AccountRoutes;
import standin.LoginRoutes;
import standin.TestUtil;

/**
 * The account centre as a player uses it: opened from the float menu after login, with its
 * name, coins, messages and links, against the stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAccountViewTest {
	private final AccountTestSupport game = new AccountTestSupport();

	@Before
	public void setUp() throws Exception {
		game.start();
	}

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	private long now() {
		return EventDispatcher.INSTANCE.currentServerTime() / 1000;
	}

	private Account emailAccount() {
		return LoginRoutes.addEmailAccount(game.server, "ann@example.com", "secret1");
	}

	private ListView list(View centre) {
		return (ListView) centre.findViewById(id("list_account_message"));
	}

	/** The row views of the list, laid out as the player sees them. */
	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String rowTitle(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(id("text_title"))).getText().toString();
	}

	private List<AccountMessageBo> unread() {
		return SqlliteUtil.query(BralaRoSDK.getInstance().getContext(), "0");
	}

	@Test
	public void emailUserSeesNameBalanceAndGetsFreeCoinOnce() {
		Account account = emailAccount();
		account.coins = 40;
		game.login("ann@example.com", "secret1");
		View centre = game.openAccountCentre();

		assertEquals("ann@example.com", ((TextView) centre.findViewById(id("text_account_name"))).getText().toString());
		View changePwd = centre.findViewById(id("layout_new_account_changePwd"));
		assertEquals(View.VISIBLE, changePwd.getVisibility());
		assertTrue(changePwd.isEnabled());
		assertEquals(View.GONE, centre.findViewById(id("layout_new_account_upgrade")).getVisibility());
		// The "firstRead" free coin (message 5) is asked for and lands on the balance.
		TestUtil.idleUntil(() -> game.server.hits("/coins/freeGet").size() == 1);
		assertEquals("5", game.server.hits("/coins/freeGet").get(0).params.get("messageId"));
		TestUtil.idleUntil(() -> account.coins == 40 + AccountRoutes.FREE_COINS);
		CoinManager.INSTANCE.refreshCurrentFunds();
		TestUtil.idleUntil(() -> "50".equals(((TextView) centre.findViewById(id("text_account_money"))).getText().toString()));

		// Closed and opened again: the coin is not asked for a second time.
		centre.findViewById(id("img_new_account_close")).performClick();
		TestUtil.idleUntil(() -> AccountTestSupport.accountCentre() == null);
		game.openAccountCentre();
		TestUtil.idleUntil(() -> true);
		assertEquals(1, game.server.hits("/coins/freeGet").size());
	}

	@Test
	public void guestSeesUpgradeAndNoPasswordChange() {
		MobUser guest = game.login(null, null);
		assertEquals("0", guest.getType());
		View centre = game.openAccountCentreByAction();

		assertEquals("Guest@" + guest.getUserid(),
				((TextView) centre.findViewById(id("text_account_name"))).getText().toString());
		View changePwd = centre.findViewById(id("layout_new_account_changePwd"));
		assertEquals(View.GONE, changePwd.getVisibility());
		assertFalse(changePwd.isEnabled());
		assertEquals(View.VISIBLE, centre.findViewById(id("layout_new_account_upgrade")).getVisibility());
		assertTrue(((TextView) centre.findViewById(id("text_upgrade_account"))).getText().toString().contains("BralaRo"));
	}

	@Test
	public void messagesAreStoredAndListedUnreadFirstWithTimes() throws Exception {
		Account account = emailAccount();
		long now = System.currentTimeMillis() / 1000;
		AccountRoutes.addMessage(game.server, account.userid, "1", "Oldest", "<b>one</b>", now - 7200);
		int readId = AccountRoutes.addMessage(game.server, account.userid, "1", "Read", "two", now - 60);
		AccountRoutes.addMessage(game.server, account.userid, "2", "Newest", "three", now - 120);
		AccountRoutes.messagesOf(game.server, account.userid).get(1).put("read", "1");
		game.login("ann@example.com", "secret1");
		TestUtil.idleUntil(() -> SqlliteUtil.queryAll(BralaRoSDK.getInstance().getContext(),
				AccountMessageBo.class, "time", "read").size() == 3);

		View centre = game.openAccountCentre();
		ListView list = list(centre);
		assertEquals(3, list.getAdapter().getCount());
		// Unread first (newest first among them), then the read one.
		assertEquals("Newest", rowTitle(list, 0));
		assertEquals("Oldest", rowTitle(list, 1));
		assertEquals("Read", rowTitle(list, 2));
		assertEquals(readId, ((AccountMessageBo) list.getAdapter().getItem(2)).getId());
		assertEquals("2 hours ago", ((TextView) row(list, 1).findViewById(id("text_time"))).getText().toString());
		assertEquals(2, unread().size());
		// The float menu's account item counts the unread rows.
		View tvAccount = game.activity.getWindow().getDecorView().findViewById(id("tvAccount"));
		assertEquals(2, ((com.norretro.floatmenu.FloatMenuTextView) tvAccount).getNum());
	}

	@Test
	public void pastTheThresholdAllAreMarkedReadAndReported() throws Exception {
		Account account = emailAccount();
		account.extra.put("mark_read_threshold", "3");
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < 3; i++) {
			AccountRoutes.addMessage(game.server, account.userid, "1", "M" + i, "text", now - i);
		}
		game.login("ann@example.com", "secret1");
		TestUtil.idleUntil(() -> unread().size() == 3);

		View centre = game.openAccountCentre();
		assertEquals(0, unread().size());
		centre.findViewById(id("img_new_account_close")).performClick();
		TestUtil.idleUntil(() -> game.server.hits("/message/markRead").size() == 1);
		assertEquals(3, new JSONArray(game.server.hits("/message/markRead").get(0).params.get("_d")).length());
		TestUtil.idleUntil(() -> "1".equals(AccountRoutes.messagesOf(game.server, account.userid).get(2).optString("read")));
	}

	@Test
	public void tappingAMessageShowsItAndReportsItRead() throws Exception {
		Account account = emailAccount();
		int id = AccountRoutes.addMessage(game.server, account.userid, "1", "Hello", "Welcome <b>home</b>",
				System.currentTimeMillis() / 1000 - 30);
		game.login("ann@example.com", "secret1");
		TestUtil.idleUntil(() -> unread().size() == 1);
		View centre = game.openAccountCentre();
		ListView list = list(centre);

		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(View.VISIBLE, centre.findViewById(id("layout_new_account_dialog")).getVisibility());
		assertEquals("Welcome home", ((TextView) centre.findViewById(id("text_dialog_content"))).getText().toString());
		assertEquals("Message", ((TextView) centre.findViewById(id("text_dialog_type"))).getText().toString());
		assertEquals(0, unread().size());
		// The strip's close hides it; the next button of the centre reports the read message.
		centre.findViewById(id("text_close")).performClick();
		assertEquals(View.GONE, centre.findViewById(id("layout_new_account_dialog")).getVisibility());
		centre.findViewById(id("img_new_account_close")).performClick();
		TestUtil.idleUntil(() -> game.server.hits("/message/markRead").size() == 1);
		JSONObject reported = new JSONArray(game.server.hits("/message/markRead").get(0).params.get("_d")).getJSONObject(0);
		assertEquals(id, reported.getInt("id"));
		TestUtil.idleUntil(() -> "1".equals(AccountRoutes.messagesOf(game.server, account.userid).get(0).optString("read")));
	}

	/** A notice as the roll sync stores it (type "2", with its action and end time). */
	private AccountMessageBo notice(int id, String title, long endTime) {
		AccountMessageBo bo = new AccountMessageBo();
		bo.setId(id);
		bo.setMessageId(String.valueOf(id));
		bo.setType("2");
		bo.setMessageType(2);
		bo.setTitle(title);
		bo.setContent("Open the event page");
		bo.setRead("0");
		bo.setTime(now());
		bo.setOpenType("1");
		bo.setOpenUrl("http://127.0.0.1/event/" + id);
		bo.setEndTime(endTime);
		SqlliteUtil.saveObject(bo, BralaRoSDK.getInstance().getContext());
		return bo;
	}

	@Test
	public void aNoticeConfirmRunsItsActionAndAnExpiredNoticeDoesNothing() {
		emailAccount();
		game.login("ann@example.com", "secret1");
		notice(501, "Live", 0);
		View centre = game.openAccountCentre();
		ListView list = list(centre);
		assertEquals("Live", rowTitle(list, 0));

		list.performItemClick(row(list, 0), 0, 0);
		TextView content = (TextView) centre.findViewById(id("text_dialog_content"));
		assertTrue(content.isEnabled());
		content.performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestUtil.idleUntil(() -> true);
		// Action "1" opens its address; the account centre closes.
		Intent opened = shadowOf(game.activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/event/501", opened.getDataString());
		TestUtil.idleUntil(() -> AccountTestSupport.accountCentre() == null);

		// An ended notice: a tap shows nothing and stores nothing.
		notice(502, "Ended", now() - 60);
		View again = game.openAccountCentre();
		ListView list2 = list(again);
		int position = -1;
		for (int i = 0; i < list2.getAdapter().getCount(); i++) {
			if (((AccountMessageBo) list2.getAdapter().getItem(i)).getId() == 502) {
				position = i;
			}
		}
		assertTrue(rowTitle(list2, position).startsWith("Ended"));
		assertTrue(rowTitle(list2, position).endsWith("(ended)"));
		list2.performItemClick(row(list2, position), position, position);
		assertEquals(View.GONE, again.findViewById(id("layout_new_account_dialog")).getVisibility());
	}

	@Test
	public void aPushedMessageIsStoredAndShownInTheOpenList() throws Exception {
		game.stop();
		game.start(true);
		emailAccount();
		game.login("ann@example.com", "secret1");
		org.robolectric.android.controller.ServiceController<?> push = game.connectPush();
		View centre = game.openAccountCentre();
		JSONObject data = new JSONObject().put("int1", "88").put("type", "1").put("method", "add")
				.put("title", "Pushed").put("content", "Fresh news").put("created_at", now())
				.put("created_at_str", "");
		game.pushServer.send(20007, new JSONObject().put("id", 88).put("data", data));
		TestUtil.idleUntil(() -> list(centre).getAdapter().getCount() == 1);
		assertEquals("Pushed", rowTitle(list(centre), 0));
		assertEquals(1, unread().size());
		// Delivered again (as a new server message): still one row.
		game.pushServer.send(20007, new JSONObject().put("id", 88).put("data", data.put("title", "Pushed again")));
		TestUtil.idleUntil(() -> rowTitle(list(centre), 0).equals("Pushed again"));
		assertEquals(1, SqlliteUtil.queryAll(BralaRoSDK.getInstance().getContext(), AccountMessageBo.class, "time", "read").size());
		push.destroy();
	}

	@Test
	public void changePasswordAndUpgradeLinksOpenTheirViews() {
		emailAccount();
		game.login("ann@example.com", "secret1");
		View centre = game.openAccountCentre();
		centre.findViewById(id("layout_new_account_changePwd")).performClick();
		TestUtil.idleUntil(() -> accountDialogWith(ChangePasswdView.class) != null);
		accountDialogWith(ChangePasswdView.class).dismiss();
		BralaRoSDK.getInstance().logout();

		game.login(null, null);
		View guestCentre = game.openAccountCentre();
		guestCentre.findViewById(id("layout_new_account_upgrade")).performClick();
		TestUtil.idleUntil(() -> accountDialogWith(UpdateAccountView.class) != null);
	}

	/** The showing login-side account dialog that holds a view of this type. */
	private static Dialog accountDialogWith(Class<?> type) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AccountDialog2 && dialog.isShowing()
					&& findView(dialog.getWindow().getDecorView(), type)) {
				return dialog;
			}
		}
		return null;
	}

	private static boolean findView(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (findView(group.getChildAt(i), type)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void switchAccountLogsOutAndHidesTheScrollBar() throws Exception {
		emailAccount();
		game.login("ann@example.com", "secret1");
		View centre = game.openAccountCentre();
		// The scroll announcement bar beside the float icon is up.
		ShowScrollAdView bar = new ShowScrollAdView(game.activity);
		java.lang.reflect.Field field = FloatMenuManager.class.getDeclaredField("scrollAdView");
		field.setAccessible(true);
		field.set(FloatMenuManager.getInstance(game.activity), bar);
		centre.findViewById(id("layout_new_account_change")).performClick();
		TestUtil.idleUntil(() -> true);
		assertNull(MobUserManager.getInstance().getCurrentUser());
		assertTrue(game.gameEvents.contains("didLogout"));
		assertEquals(View.GONE, bar.getVisibility());
	}

	private static int noticesShown() {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof com.bralaro.sdks.game.NoticeDialog) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void theHomePageItemShowsTheNoticeAgain() {
		emailAccount();
		game.login("ann@example.com", "secret1");
		MobUserManager.getInstance().setHadShowNotice(true);
		int before = noticesShown();
		SdkViewRouter.showNoticeDialog();
		TestUtil.idleUntil(() -> noticesShown() == before + 1);
	}

	@Test
	public void withNobodyLoggedInTheCentreDoesNotOpen() {
		FloatMenuManager.getInstance(game.activity).showDialog(0);
		TestUtil.idleUntil(() -> true);
		assertNull(AccountTestSupport.accountCentre());
	}
}
