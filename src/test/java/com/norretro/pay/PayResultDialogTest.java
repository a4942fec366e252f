/*
 * Checks how the SDK handles event 20030 from either the push connection or a direct
 * EventDispatcher dispatch. The result dialog waits while a payment dialog is open. It then names
 * the channel and the gold, shows or hides a recommend link, and stops appearing once the player
 * ticks not-again and cancels. Each test builds its payload with recharge() and reads the newest
 * dialog through ShadowDialog. usesPush() has PayTestBase start a push server before the SDK
 * starts, and PayTestBase clears the static dialog fields between tests.
 */
package com.norretro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bralaro.sdks.game.BralaRoSDK;
import com.ixrodex.sdk.EventDispatcher;
import com.ixrodex.sdk.push.PushService;
import com.ixrodex.sdk.push.PushTestBase;
import com.norretro.pay.view.OtherPayRecommendAmountView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.TestUtil;

/** The recharge-success push (event 20030) and the payment result dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayResultDialogTest extends PayTestBase {

	/**
	 * recommendChannel picks the link the tests expect: 102 names Wallet with its own amounts, 0
	 * hides the link, and -1 makes it suggest Coins. The role r1 on s1 matches the player
	 * PayTestBase signs in.
	 */
	private static JSONObject recharge(int recommendChannel) throws Exception {
		return new JSONObject().put("game_id", 1001).put("role_id", "r1").put("server_id", "s1")
				.put("channel_id", 101).put("channel_name", "Card").put("gold_quantity", "600")
				.put("gold_name", "Gems").put("recommend_channel", recommendChannel)
				.put("recommend_channel_name", "Wallet");
	}

	/**
	 * Returning true makes startSdk start a push server and give its URL to the game server before
	 * the SDK starts, so connectPush has a server to connect to.
	 */
	@Override
	protected boolean usesPush() {
		return true;
	}

	/** The push service the SDK started, connected to the stand-in push server. */
	private ServiceController<PushService> connectPush() {
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array is used because the lambda cannot assign a local variable; it
		// carries the matching Intent out of the polling loop.
		Intent[] started = new Intent[1];
		TestUtil.idleUntil(() -> {
			Intent next;
			// Drains every service start the application recorded and skips those that are not
			// PushService; if none matches yet, idleUntil runs the looper again and polls later
			// starts.
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				if (next.getComponent() != null
						&& PushService.class.getName().equals(next.getComponent().getClassName())) {
					started[0] = next;
					return true;
				}
			}
			return false;
		});
		// Robolectric only records started services, so the Intent is handed to PushTestBase to
		// create the service. Waiting for exactly one open connection keeps a later
		// pushServer.send from being sent before the SDK is listening.
		ServiceController<PushService> push = PushTestBase.startService(started[0]);
		TestUtil.idleUntil(() -> pushServer.getOpenConnectionCount() == 1);
		return push;
	}

	/**
	 * The result dialog is its own window, not a page in the pay dialog's container, so its views
	 * are read from the newest shown dialog.
	 */
	private static View resultView() {
		return latestDialog().getWindow().getDecorView();
	}

	@Test
	public void shownOnceAfterThePayDialogClosesWithNotAgainToday() throws Exception {
		ServiceController<PushService> push = connectPush();
		List<JSONObject> delivered = new ArrayList<JSONObject>();
		// delivered counts the 20030 payloads handed out, so each until() below waits for the push
		// to be handled before the dialog count is compared.
		EventDispatcher.INSTANCE.addListener(20030, delivered::add); // after the SDK's own listener
		PayLauncher.showProductPay();
		until(() -> dialog() != null);
		// A baseline count of shown dialogs, so later asserts detect a new result dialog whatever
		// was shown before.
		int shown = ShadowDialog.getShownDialogs().size();

		pushServer.send(20030, recharge(102));
		until(() -> delivered.size() == 1);
		assertEquals(shown, ShadowDialog.getShownDialogs().size()); // deferred while paying

		// Closing the pay dialog is what lets the deferred result show; idle(200) gives its
		// delayed display time to run.
		dialog().dismiss();
		idle(200);
		assertTrue(latestDialog() instanceof PayResultDialog);
		assertTrue(text(resultView(), "pay_success_text").contains("Card"));
		assertTrue(text(resultView(), "pay_success_text").contains("600Gems"));
		assertTrue(text(resultView(), "recommend_text").contains("Wallet"));

		// Tapping the label, not the box itself, must tick the checkbox.
		find(resultView(), "no_again_text").performClick();
		assertTrue(((CheckBox) find(resultView(), "no_again_checkbox")).isChecked());
		find(resultView(), "cancel_btn").performClick();
		assertFalse(latestDialog().isShowing());

		// The count is taken again after the cancel, so the second push is judged only against the
		// dialogs shown so far.
		shown = ShadowDialog.getShownDialogs().size();
		pushServer.send(20030, recharge(102));
		until(() -> delivered.size() == 2);
		assertEquals(shown, ShadowDialog.getShownDialogs().size()); // not again today
		// Destroys the service created by connectPush before the base class stops the push server.
		push.destroy();
	}

	@Test
	public void recommendLinkComesBackWhenTheNextResultHasOne() throws Exception {
		// Dispatching straight to EventDispatcher skips the push connection; with no pay dialog
		// open, the result dialog shows at once.
		EventDispatcher.INSTANCE.dispatch(20030, recharge(0));
		idle(200);
		assertEquals(View.GONE, find(resultView(), "recommend_text").getVisibility());

		// After the first result hid the link, this second result must make it visible again, so
		// its visibility cannot be left over from an earlier result.
		EventDispatcher.INSTANCE.dispatch(20030, recharge(-1));
		idle(200);
		assertEquals(View.VISIBLE, find(resultView(), "recommend_text").getVisibility());
		assertTrue(text(resultView(), "recommend_text").contains("Coins"));

		// the coins suggestion opens the coin shop
		find(resultView(), "recommend_text").performClick();
		idle(200);
		assertTrue(dialog() != null);
	}

	@Test
	public void recommendedChannelOpensItsAmounts() throws Exception {
		EventDispatcher.INSTANCE.dispatch(20030, recharge(102));
		idle(200);
		find(resultView(), "recommend_text").performClick();
		// Waits until the amount page is on top and its list holds 3 rows, because the amounts
		// arrive after the page opens.
		until(() -> dialog() != null && top() instanceof OtherPayRecommendAmountView
				&& ((ListView) find(top(), "amount_list")).getCount() == 3);
		assertEquals("Paying with Wallet", text(top(), "select_campaign_text"));
		// Row 1 is the 4.99 amount, which /transaction/create must receive together with the
		// recommended channel id 102.
		tapItem((ListView) find(top(), "amount_list"), 1);
		until(() -> hits("/transaction/create") == 1);
		assertEquals("102", server.hits("/transaction/create").get(0).params.get("channelId"));
		assertEquals("4.99", server.hits("/transaction/create").get(0).params.get("amount"));
	}

	@Test
	public void aPushWithoutAnActivityShowsNothing() throws Exception {
		// With no activity set, the push must not produce a dialog, so the count of shown dialogs
		// stays the same.
		BralaRoSDK.getInstance().activity = null;
		int shown = ShadowDialog.getShownDialogs().size();
		EventDispatcher.INSTANCE.dispatch(20030, recharge(102));
		idle(200);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aResultDialogThatWentAwayIsNotReused() throws Exception {
		EventDispatcher.INSTANCE.dispatch(20030, recharge(102));
		idle(200);
		Dialog first = latestDialog();
		first.dismiss(); // gone without cancel
		EventDispatcher.INSTANCE.dispatch(20030, recharge(102));
		idle(200);
		// A dialog dismissed without cancel must not be reused; the next result builds and shows a
		// different instance.
		assertTrue(latestDialog() != first && latestDialog().isShowing());

		Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
		BralaRoSDK.getInstance().resumeGame(recreated); // the game's activity was made again
		EventDispatcher.INSTANCE.dispatch(20030, recharge(102));
		idle(200);
		// After resumeGame with a new activity, the result dialog must be owned by that activity
		// and not by the one the SDK started with.
		assertEquals(recreated, latestDialog().getOwnerActivity());
	}
}
