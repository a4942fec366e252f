/*
 * Drives the panel's items by tapping them with the panel opened from the icon, and drives the
 * server's actions through ActionDispatcher or FloatMenuActionHandler directly. Each test checks
 * which dialog, panel or activity opens. Login state and a reported role gate the actions: "8" and
 * "9" need a logged-in user, while "10" and "11" also need a role. Exposure and tap reports are
 * read back from the broadcasts the application sent.
 */
package com.norretro.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bralaro.account.MobUserManager;
import com.bralaro.dialog.AccountCentreDialog;
import com.bralaro.util.ResourceUtil;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.MVMainActivity;
import com.ixrodex.router.ActionDispatcher;
import com.norretro.pay.PayDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TestUtil;

/**
 * The menu panel's items and the actions "8"-"11" as a player and the server's messages reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuItemsTest extends FloatMenuTestBase {

	/**
	 * Clicks the icon only when the panel is closed, because a click on an open panel's icon
	 * closes it again.
	 */
	private void openMenu() {
		if (panel().getVisibility() != View.VISIBLE) {
			icon().performClick();
		}
		assertEquals(View.VISIBLE, panel().getVisibility());
	}

	private void tap(String item) {
		openMenu();
		item(item).performClick();
		// The idle lets the item's action and the panel's close run before the caller asserts.
		idle(300);
	}

	@Test
	public void accountItemOpensAccountCentre() {
		login("ann@example.com");
		tap("tvAccount");
		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof AccountCentreDialog);
		assertTrue(dialog.isShowing());
		// the item closed the panel
		assertEquals(View.INVISIBLE, panel().getVisibility());
	}

	@Test
	public void hideItemAsksThenTheIconGoes() {
		tap("tvHidden");
		AlertDialog dialog = (AlertDialog) latestDialog();
		assertTrue(dialog.isShowing());
		// "no" keeps it
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertNotNull(icon());

		tap("tvHidden");
		dialog = (AlertDialog) latestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertNull(icon());
		assertFalse(menu().isMenuVisible());
		// a login and the server's action "9" (the clean panel) go through without the menu's views
		login("ann@example.com");
		assertTrue(ActionDispatcher.dispatch("9", "", null));
		idle(300);
	}

	@Test
	public void cleanItemOpensCleanPanelWithItsPrompt() {
		login("bob@example.com");
		tap("tvClean");
		assertEquals(View.VISIBLE, clean().getVisibility());
		TextView text = (TextView) clean().findViewById(ResourceUtil.getViewId("clean_msg_text"));
		assertEquals(View.VISIBLE, text.getVisibility());
		// The tag "before" marks which prompt the clean panel shows.
		assertEquals("before", text.getTag());
		assertTrue(text.getText().toString().contains(activity.getString(
				ResourceUtil.getStringId("vsgm_clean_msg_before_2"))));
		// the click report of the clean button reached the server
		TestUtil.idleUntil(() -> server.hits("/statistice/floatButton").size() > 0);
	}

	@Test
	public void actionsRefuseWithoutUserOrRole() {
		// Calls the handler directly, skipping the dispatcher, so each type's refusal is checked
		// on its own; the type is the assertion message.
		FloatMenuActionHandler handler = new FloatMenuActionHandler();
		assertNull(MobUserManager.getInstance().getCurrentUser());
		for (String type : new String[] { "8", "9", "10", "11" }) {
			assertFalse(type, handler.handle(activity, type, null, null));
		}
		login("cy@example.com");
		assertTrue(handler.handle(activity, "8", null, null));
		assertTrue(handler.handle(activity, "9", null, null));
		// no role reported yet
		assertFalse(handler.handle(activity, "10", null, null));
		assertFalse(handler.handle(activity, "11", null, null));
		// An unknown type such as "12" is refused even with a user logged in.
		assertFalse(handler.handle(activity, "12", null, null));
	}

	@Test
	public void actionEightOpensAccountDialogAndNineTheCleanPanel() {
		login("dee@example.com");
		assertTrue(ActionDispatcher.dispatch("8", null, "1"));
		idle(300);
		assertTrue(latestDialog() instanceof AccountCentreDialog);
		latestDialog().dismiss();

		assertTrue(ActionDispatcher.dispatch("9", null, null));
		idle(300);
		assertEquals(View.VISIBLE, clean().getVisibility());
		TextView text = (TextView) clean().findViewById(ResourceUtil.getViewId("clean_msg_text"));
		assertEquals("before", text.getTag());
	}

	@Test
	public void roleActionsOpenProductListAndCommunityAfterHalfASecond() {
		login("gil@example.com");
		BralaRoSDK.getInstance().reportRoleInfo("s1", "Server 1", "r1", "Hero", 3, "mage", 1, 1);
		idle(100);
		assertTrue(ActionDispatcher.dispatch("10", null, null));
		idle(300);
		assertTrue(latestDialog() instanceof PayDialog);
		latestDialog().dismiss();

		assertTrue(ActionDispatcher.dispatch("11", null, null));
		idle(100);
		// Nothing has started 100 ms after the dispatch, but the community activity has after
		// another 500, which shows the half-second delay.
		assertNull(shadowOf(activity).getNextStartedActivity());
		idle(500);
		Intent community = shadowOf(activity).getNextStartedActivity();
		assertNotNull(community);
		assertEquals(MVMainActivity.class.getName(), community.getComponent().getClassName());
		assertEquals("Community", community.getStringExtra("winType"));
	}

	@Test
	public void otherItemsOpenTheirPartsWindows() {
		login("hana@example.com");
		BralaRoSDK.getInstance().reportRoleInfo("s1", "Server 1", "r1", "Hero", 3, "mage", 1, 1);
		for (String id : new String[] { "tvHomePage", "tvService", "tvFB", "tvPayment" }) {
			// The dialog from before the tap is kept so a stale latest dialog cannot pass; each
			// opened dialog is dismissed so the next tap starts from a closed one.
			Dialog before = latestDialog();
			tap(id);
			idle(500);
			Dialog opened = latestDialog();
			assertTrue(id, opened != null && opened != before && opened.isShowing());
			opened.dismiss();
			idle(100);
		}
		// the gift page and the community open in the SDK's activity
		tap("tvGift");
		Intent gift = shadowOf(activity).getNextStartedActivity();
		assertEquals(MVMainActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals("Web", gift.getStringExtra("winType"));
		tap("tvTopic");
		Intent community = shadowOf(activity).getNextStartedActivity();
		assertNotNull(community);
		assertEquals("Community", community.getStringExtra("winType"));
	}

	/** The ids of the SDK's broadcasts with this event code (10011 exposure, 10008 tap). */
	private List<String> broadcasts(int event) throws Exception {
		// Keeps only broadcasts with the SDK's action and the requested event code in extra "a",
		// and reads the item id from the JSON in extra "d".
		List<String> ids = new ArrayList<String>();
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if ("com.ixrodex.sdk.S".equals(intent.getAction()) && intent.getIntExtra("a", 0) == event) {
				ids.add(new JSONObject(intent.getStringExtra("d")).optString("id"));
			}
		}
		return ids;
	}

	@Test
	public void itemsInSightReportExposureOncePerOpening() throws Exception {
		openMenu();
		idle(100);
		List<String> seen = broadcasts(10011);
		assertTrue(seen.contains("account"));
		// the strip is narrower than its nine items: the last ones are out of sight
		assertFalse(seen.contains("payment"));
		// Scrolling far past the end clamps the strip at its last items.
		panel().container.scrollTo(10000, 0);
		// the window reports the scroll at its next draw (none here)
		java.lang.reflect.Method scrolled = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
		scrolled.setAccessible(true);
		scrolled.invoke(panel().container.getViewTreeObserver());
		idle(100);
		assertTrue(broadcasts(10011).contains("payment"));
		// The account item is still counted once: items already reported in this opening are not
		// reported again.
		assertEquals(1, Collections.frequency(broadcasts(10011), "account"));
		// a new opening counts again; a tap is reported with the item's tag
		icon().performClick();
		icon().performClick();
		idle(100);
		assertEquals(2, Collections.frequency(broadcasts(10011), "payment"));
		item("tvHomePage").performClick();
		assertTrue(broadcasts(10008).contains("home"));
	}
}
