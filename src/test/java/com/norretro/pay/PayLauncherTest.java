/*
 * Calls the SDK's pay with a 4.99 item and checks which page the server settings pick. By default
 * that is the recommend page with three channels, the first of which hands payment to billing.
 * After setRecommendCharge(2) it is the pay-type chooser, whose radio choices lead to the channel
 * grid, the coins page or billing. A failed channel list shows a retry that loads it again.
 * assertBillingAsked reads billing's confirm from the latest alert dialog.
 */
package com.norretro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.bralaro.sdks.game.BralaRoSDK;
import com.norretro.pay.view.OtherPayCoinsPayOnlyView;
import com.norretro.pay.view.OtherPayRecommendCampaignView;
import com.norretro.pay.view.OtherPaySelectCampaignView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's pay call: the recommend page or the pay-type chooser, as the server settings say. */
@RunWith(RobolectricTestRunner.class)
public class PayLauncherTest extends PayTestBase {

	private static ListView channels() {
		return (ListView) find(top(), "campaign_list");
	}

	/** The billing part asks the player to confirm the game's item (its own dialog). */
	private static void assertBillingAsked() {
		// The confirm is dismissed after the check, so no dialog is left showing.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		assertTrue(shadowOf(confirm).getMessage().toString().contains("300 Gems"));
		confirm.dismiss();
	}

	@Test
	public void payOpensTheRecommendPageWithGooglePlayFirst() {
		BralaRoSDK.getInstance().pay(activity, item(4.99f));
		// Waits for all three channels and a non-empty title, which arrive from the server after
		// the dialog opens.
		until(() -> dialog() != null && channels().getCount() == 3 && title().length() > 0);

		assertTrue(top() instanceof OtherPayRecommendCampaignView);
		assertEquals("300Gems", title());
		assertEquals("600", text(top(), "coins_count_text"));
		// The item costs 4.99 USD, and at 100 coins per dollar that is 4.99 × 100 = 499 coins.
		assertEquals("499Coins(4.99USD)", text(top(), "amount_product_text"));
		assertEquals("GooglePlay", rowText(channels(), 0, "campaign_name"));
		assertEquals("Card", rowText(channels(), 1, "campaign_name"));
		assertEquals("Wallet", rowText(channels(), 2, "campaign_name"));

		// Google Play hands the game's payment over to the billing part and closes the dialog
		find(channels().getAdapter().getView(0, null, channels()), "campaign_name").performClick();
		idle(200);
		assertNull(dialog());
		assertBillingAsked();
	}

	@Test
	public void chooserOpensChannelGridCoinPageOrGooglePlay() throws Exception {
		// Setting 2 switches pay to the chooser dialog instead of the recommend page.
		setRecommendCharge(2);
		BralaRoSDK.getInstance().pay(activity, item(4.99f));
		idle(100);
		Dialog chooser = latestDialog();
		assertTrue(chooser instanceof PayTypeSelectDialog);
		choose("radio_other");
		assertFalse(chooser.isShowing());
		// The grid page needs both the channel and the product requests, so the test waits for one
		// hit on each.
		until(() -> dialog() != null && hits("/pay/channelsByIp") == 1 && hits("/pay/productItems") == 1);
		assertTrue(top() instanceof OtherPaySelectCampaignView);
		assertEquals("300Gems", text(top(), "pay_info_text"));
		dialog().dismiss();

		// the server's debugLevel 1 shows the coins option (preselected)
		BralaRoSDK.getInstance().pay(activity, item(4.99f));
		idle(100);
		assertEquals(View.VISIBLE, find(latestDialog().getWindow().getDecorView(), "radio_coins").getVisibility());
		choose("radio_coins");
		assertTrue(top() instanceof OtherPayCoinsPayOnlyView);
		assertEquals("499Coins(4.99USD)", text(top(), "amount_product_text"));
		dialog().dismiss();

		BralaRoSDK.getInstance().pay(activity, item(4.99f));
		idle(100);
		chooser = latestDialog();
		choose("radio_google");
		assertFalse(chooser.isShowing());
		assertNull(dialog());
		assertBillingAsked();
	}

	@Test
	public void failedChannelListShowsRetryThatLoadsItAgain() {
		// Only the first channelsHot request fails with 500, so the retry's request, the second
		// hit, succeeds.
		server.failNext("/pay/channelsHot", 500);
		BralaRoSDK.getInstance().pay(activity, item(4.99f));
		until(() -> dialog() != null && find(top(), "retry_btn") != null);
		View retry = find(top(), "retry_btn");
		assertEquals(0, channels().getCount());

		retry.performClick();
		until(() -> channels().getCount() == 3);
		assertEquals(2, hits("/pay/channelsHot"));
		// Once the list loads, the retry button's container is hidden.
		assertEquals(View.GONE, ((View) retry.getParent()).getVisibility());
	}
}
