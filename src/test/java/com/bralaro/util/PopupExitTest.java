/*
 * Checks the game's exit call and the paid-amount push. exitGame() requests type "2" popups when a
 * player is logged in and shows any exit ad in a FullDialog whose buttons are relabelled as
 * continue and exit. The activity finishes straight away when there is nothing to show or no
 * player. A 20022 push stores the paid amount in shared preferences, and later popup requests are
 * filtered against that stored amount.
 */
package com.bralaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.bralaro.dialog.FullDialog;
import com.bralaro.sdks.game.BralaRoSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PopupRoutes;
import standin.TestUtil;

/** The game's exit call, the exit ad and a pushed paid amount. */
@RunWith(RobolectricTestRunner.class)
public class PopupExitTest extends PopupTestBase {

	/**
	 * Reads a TextView's text in the dialog by its resource name.
	 */
	private String text(FullDialog dialog, String id) {
		return ((TextView) dialog.findViewById(ResourceUtil.getViewId(id))).getText().toString();
	}

	@Test
	public void exitShowsTheExitAdContinueKeepsTheGameExitEndsIt() throws Exception {
		PopupRoutes.popup(server, 9, "2", "1", "Stay a while");
		login();
		untilAnswered("/splash/popup", 1);
		assertEquals(0, adDialogs().size());

		BralaRoSDK.getInstance().exitGame();
		FullDialog dialog = adDialog(1);
		// The exit call's request is the second one after login's, and it asks for popupType "2".
		assertEquals("2", server.hits("/splash/popup").get(1).params.get("popupType"));
		assertEquals(activity.getString(ResourceUtil.getStringId("vsgm_show_ad_continue")), text(dialog, "text_no_more"));
		assertEquals(activity.getString(ResourceUtil.getStringId("vsgm_show_ad_exit")), text(dialog, "btn_show_ad_income"));

		// In an exit ad text_no_more means continue; 12116 is reported and the game keeps running.
		dialog.findViewById(ResourceUtil.getViewId("text_no_more")).performClick();
		idle(500);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals(9, reported(12116).get(0).getInt("id"));

		BralaRoSDK.getInstance().exitGame();
		FullDialog again = adDialog(2);
		again.findViewById(ResourceUtil.getViewId("btn_show_ad_income")).performClick();
		idle(500);
		// The exit button finishes the activity and reports 12117.
		assertTrue(activity.isFinishing());
		assertEquals(9, reported(12117).get(0).getInt("id"));
	}

	@Test
	public void withNoExitAdTheGameEndsAtOnce() throws Exception {
		login();
		BralaRoSDK.getInstance().exitGame();
		// With no exit ad the activity finishes once the empty reply comes in.
		TestUtil.idleUntil(() -> activity.isFinishing());
		assertEquals(0, adDialogs().size());
	}

	@Test
	public void withNoPlayerLoggedInTheGameEndsAtOnce() {
		BralaRoSDK.getInstance().exitGame();
		// With no player the activity finishes at once, before any popup request is sent.
		assertTrue(activity.isFinishing());
		assertEquals(0, server.hits("/splash/popup").size());
	}

	@Test
	public void aPushedPaidAmountChangesWhichPopupsPass() throws Exception {
		PopupRoutes.popup(server, 5, "1", "2", "For payers").getJSONObject("data")
				.put("recharge_min", 10).put("recharge_max", 20);
		login();
		untilAnswered("/splash/popup", 1);
		assertEquals(0, adDialogs().size());

		push(20022, new JSONObject().put("paid_usd", "15"));
		assertEquals("15", activity.getSharedPreferences("paidUsd", Context.MODE_PRIVATE).getString("paidUsd", null));
		PopupMessageManager.showPopup(activity, "1", 2);
		// 15 lies inside the popup's range of 10 to 20, so it now passes.
		assertEquals("For payers", text(adDialog(1), "text_content"));

		push(20022, new JSONObject().put("paid_usd", "25.5"));
		PopupMessageManager.showPopup(activity, "1", 2);
		// 25.5 is above 20, so the third request yields no new dialog.
		untilAnswered("/splash/popup", 3);
		assertEquals(1, adDialogs().size());
	}
}
