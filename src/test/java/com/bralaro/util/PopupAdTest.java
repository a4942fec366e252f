/*
 * Checks the login popup dialog against the test server. Popups are registered through
 * PopupRoutes, and login() triggers the popup request. The resulting FullDialog is then inspected
 * for its pages, its text and its buttons. Reported events are read back from the SDK's outgoing
 * broadcasts by action number, so each test pairs a user action with the action code it should
 * produce.
 */
package com.bralaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaro.dialog.FullDialog;
import com.norretro.sdkview.ShowAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PopupRoutes;
import standin.TestUtil;

/** The popup ads after login: filters, picture and text mode, "not again today", taps and buttons. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdTest extends PopupTestBase {

	/**
	 * Views are looked up by resource name through ResourceUtil, since the SDK resolves its ids at
	 * runtime.
	 */
	private View view(Dialog dialog, String id) {
		return dialog.findViewById(ResourceUtil.getViewId(id));
	}


	@Test
	public void loginShowsThePopupsThatPassTheFiltersAndPagesThem() throws Exception {
		// Popup times are in seconds, so this is the clock divided by 1000.
		long now = System.currentTimeMillis() / 1000;
		PopupRoutes.popup(server, 1, "1", "1", "First");
		PopupRoutes.popup(server, 2, "1", "1", "Second");
		// Of the popups below, only 1, 2 and 7 pass: 3 is withdrawn, 4 needs another account type,
		// 5 needs a paid amount of 10 to 20, 6 ended an hour ago, 8 needs a role, and 9 is of type
		// "2".
		PopupRoutes.popup(server, 3, "1", "1", "Withdrawn").put("status", 0);
		PopupRoutes.popup(server, 4, "1", "1", "Guests only").getJSONObject("data").put("account_type", 2);
		PopupRoutes.popup(server, 5, "1", "1", "Payers").getJSONObject("data").put("recharge_min", 10).put("recharge_max", 20);
		PopupRoutes.popup(server, 6, "1", "1", "Over").put("started_at", now - 7200).put("ended_at", now - 3600);
		PopupRoutes.popup(server, 7, "1", "1", "Running").put("started_at", now - 3600).put("ended_at", now + 3600);
		PopupRoutes.popup(server, 8, "1", "1", "Role players").getJSONObject("data").put("open_user_state", 3);
		PopupRoutes.popup(server, 9, "2", "1", "Exit ad");

		login();
		FullDialog dialog = adDialog(1);
		assertEquals("1", server.hits("/splash/popup").get(0).params.get("popupType"));

		ViewPager pager = (ViewPager) view(dialog, "adv_pager");
		// Three passing popups give three pager pages and three indicator children.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) view(dialog, "viewGroup")).getChildCount());
		assertEquals(View.VISIBLE, view(dialog, "viewGroup").getVisibility());
		// In picture mode ("1") the scrolling text area stays hidden.
		assertEquals(View.GONE, view(dialog, "scroll_content").getVisibility());
		assertEquals(activity.getString(ResourceUtil.getStringId("vsgm_not_alert_again_today")),
				((TextView) view(dialog, "text_no_more")).getText().toString());
		// Action 12105 is reported for each page as it is shown.
		TestUtil.idleUntil(() -> reportedIds(12105).contains("1"));

		// every 5 s the next page
		TestUtil.idleUntil(() -> pager.getCurrentItem() == 1, 8000);
		TestUtil.idleUntil(() -> reportedIds(12105).contains("2"));

		// paging ends with the dialog
		java.lang.reflect.Field field = ShowAdView.class.getDeclaredField("autoScrollThread");
		field.setAccessible(true);
		Thread paging = (Thread) field.get(view(dialog, "layout_income").getParent());
		view(dialog, "btn_show_ad_income").performClick();
		idle(500);
		assertFalse(dialog.isShowing());
		// Closing the dialog must also end the paging thread, not just hide the view.
		TestUtil.idleUntil(() -> !paging.isAlive(), 8000);
	}

	@Test
	public void twoPicturePopupsPageRoundToTheFirst() throws Exception {
		PopupRoutes.popup(server, 1, "1", "1", "First");
		PopupRoutes.popup(server, 2, "1", "1", "Second");
		login();
		FullDialog dialog = adDialog(1);
		ViewPager pager = (ViewPager) view(dialog, "adv_pager");
		TestUtil.idleUntil(() -> pager.getCurrentItem() == 1, 8000);
		// The extra 100 ms lets the page change settle before the static index is read.
		idle(100);
		// the page after the last is the first
		assertEquals(0, TestUtil.<java.util.concurrent.atomic.AtomicInteger>field(ShowAdView.class, null, "pageIndex").get());
		Thread paging = TestUtil.field(ShowAdView.class, view(dialog, "layout_income").getParent(), "autoScrollThread");
		view(dialog, "btn_show_ad_income").performClick();
		TestUtil.idleUntil(() -> !paging.isAlive(), 8000);
	}

	/**
	 * Joins the reported ids as "1,2," so that a wait condition can use contains().
	 */
	private String reportedIds(int action) {
		StringBuilder ids = new StringBuilder();
		try {
			for (JSONObject event : reported(action)) {
				ids.append(event.getInt("id")).append(',');
			}
		} catch (Exception e) {
			// JSON errors are rethrown unchecked so this can be called inside the idleUntil
			// lambdas.
			throw new AssertionError(e);
		}
		return ids.toString();
	}

	@Test
	public void textModeAndNotAgainToday() throws Exception {
		// The fourth argument "2" selects text mode, which shows the popup's title in
		// text_content.
		PopupRoutes.popup(server, 1, "1", "2", "News of the day");

		login();
		FullDialog dialog = adDialog(1);
		assertEquals(View.VISIBLE, view(dialog, "scroll_content").getVisibility());
		assertEquals("News of the day", ((TextView) view(dialog, "text_content")).getText().toString());

		view(dialog, "text_no_more").performClick();
		idle(500);
		assertFalse(dialog.isShowing());
		// Action 12108 records the "not again today" choice.
		assertEquals(1, reported(12108).get(0).getInt("id"));

		// the same popup is not shown again today; a new one is
		PopupMessageManager.showPopup(activity, "1", 2);
		// Waiting for the second reply ensures the SDK has answered before the count is checked.
		untilAnswered("/splash/popup", 2);
		// Still one dialog: the dismissed popup is filtered out for the rest of the day.
		assertEquals(1, adDialogs().size());

		PopupRoutes.popup(server, 2, "1", "2", "Another one");
		PopupMessageManager.showPopup(activity, "1", 2);
		// A popup with a new id is not covered by that choice, so a second dialog appears.
		FullDialog again = adDialog(2);
		assertEquals("Another one", ((TextView) view(again, "text_content")).getText().toString());
	}

	@Test
	public void afterLogoutAPopupCallAsksForNothing() throws Exception {
		PopupRoutes.popup(server, 1, "1", "2", "News of the day");
		login();
		view(adDialog(1), "text_no_more").performClick();
		idle(500);
		com.bralaro.sdks.game.BralaRoSDK.getInstance().logout();
		PopupMessageManager.showPopup(activity, "1", 2);
		// The count stays at the login request's 1, so after logout showPopup never reaches the
		// server.
		assertEquals(1, server.hits("/splash/popup").size());
	}

	@Test
	public void aTapOpensTheAdAndTheButtonsReport() throws Exception {
		PopupRoutes.popup(server, 5, "1", "1", "Picture");

		login();
		FullDialog dialog = adDialog(1);
		ViewPager pager = (ViewPager) view(dialog, "adv_pager");
		// A single page hides the page indicator.
		assertEquals(View.GONE, view(dialog, "viewGroup").getVisibility());
		idle(100);
		// The pager's page view is looked up with id 0.
		pager.findViewById(0).performClick();
		assertEquals("http://127.0.0.1/ad/5", openedUrl());
		// Action 12106 records the tap on the picture.
		assertEquals(5, reported(12106).get(0).getInt("id"));

		view(dialog, "btn_show_ad_income").performClick();
		idle(500);
		assertFalse(dialog.isShowing());
		// Action 12107 records the close button; in a login popup closing leaves the activity
		// running.
		assertEquals(5, reported(12107).get(0).getInt("id"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aPopupPushShowsTheLoginPopupsAgain() throws Exception {
		login();
		untilAnswered("/splash/popup", 1);
		// No popup is registered yet, so login shows none.
		assertEquals(0, adDialogs().size());

		PopupRoutes.popup(server, 3, "1", "2", "Pushed");
		// popup pushes are heard while the SDK's account dialog is open
		com.bralaro.sdks.game.BralaRoSDK.getInstance().popLoginView();
		idle(500);
		// Event 20021 with popup_type 1 asks for the login popups again.
		push(20021, new JSONObject().put("data", new JSONObject().put("popup_type", 1)));
		FullDialog dialog = adDialog(1);
		assertEquals("Pushed", ((TextView) view(dialog, "text_content")).getText().toString());

		// closing the ad leaves the account dialog the SDK's open one
		view(dialog, "btn_show_ad_income").performClick();
		idle(500);
		assertFalse(dialog.isShowing());
		// The account dialog opened before the push must still be the active one afterwards.
		assertTrue(com.bralaro.dialog.DialogManager.isActive());
	}

	@Test
	public void theAutoPopupActionShowsThemWhenLoggedIn() throws Exception {
		// for players with a role: not shown at login, before the game reports the role
		PopupRoutes.popup(server, 4, "1", "2", "Auto").getJSONObject("data").put("open_user_state", 3);
		// Before login the action "12" is not handled.
		assertFalse(new PopupMessageManager().handle(activity, "12", "", null));

		login();
		untilAnswered("/splash/popup", 1);
		assertEquals(0, adDialogs().size());
		// After login the same action is handled and shows the popup that needs a role.
		assertTrue(com.ixrodex.router.ActionDispatcher.dispatch("12", "", null));
		FullDialog dialog = adDialog(1);
		assertEquals("Auto", ((TextView) view(dialog, "text_content")).getText().toString());
	}
}
