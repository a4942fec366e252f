/*
 * Covers paying the game's 4.99 USD item with coins; payWithCoins opens the payment, presses the
 * coins button and confirms in CoinCommitDialog. With enough coins the SDK gets an order id,
 * spends coins through /coins/payout and closes the dialog. With too few, whether the SDK or the
 * server finds the shortage, it shows a toast and pushes the top-up page with coinsCharge 2. Other
 * tests cover topping up on a channel page, the bonus text during a rate period, a balance equal
 * to the price, and a bad order reply on the coins-only page.
 */
package com.norretro.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.bralaro.sdks.game.BralaRoSDK;
import com.norretro.pay.CoinCommitDialog;
import com.norretro.pay.CoinManager;
import com.norretro.pay.PayTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PayRoutes;

/** Paying an item with coins from the recommend page. */
@RunWith(RobolectricTestRunner.class)
public class CoinPayTest extends PayTestBase {

	/** Opens the game's payment of "300 Gems" (4.99 USD = 499 coins) and confirms the coin payment. */
	private void payWithCoins() {
		// No setRecommendCharge call and no chooser step here, so this flow goes straight to the
		// page with the coins button, unlike openCoinsOnlyPage.
		BralaRoSDK.getInstance().pay(activity, item(4.99f));
		// Waits until the price text is filled, so the button acts on a priced item.
		until(() -> dialog() != null && text(top(), "amount_product_text").length() > 0);
		find(top(), "coins_pay_btn").performClick();
		idle(100);
		assertTrue(latestDialog() instanceof CoinCommitDialog);
		View confirm = latestDialog().getWindow().getDecorView();
		assertEquals("Pay 499Coins for 300Gems?", text(confirm, "pay_info_text"));
		find(confirm, "pay_again_btn").performClick();
	}

	@Test
	public void enoughCoinsPayThenTooFewOpenTheTopUpPage() throws Exception {
		payWithCoins();
		until(() -> dialog() == null);
		assertEquals(1, hits("/order/getId"));
		assertEquals(1, hits("/coins/payout"));
		// 600 - 499 = 101 coins, checked both on the server and on the SDK's user.
		assertEquals(101, account.coins);
		assertEquals(101, user.getCoinFunds());
		assertEquals("Paid with coins", ShadowToast.getTextOfLatestToast());
		String orderId = server.hits("/coins/payout").get(0).params.get("orderId");
		assertEquals("paid", server.orders.get(orderId).getString("status"));

		payWithCoins();
		// On the second payment 101 is under 499, so the SDK refuses by itself: no new
		// /order/getId hit, and a second page is pushed.
		until(() -> pageCount() == 2);
		assertEquals("You do not have enough coins", ShadowToast.getTextOfLatestToast());
		assertEquals(1, hits("/order/getId"));
		OtherPayRecommendCampaignView topUp = (OtherPayRecommendCampaignView) top();
		assertEquals(2, topUp.paymentParam.getCoinsCharge());
		assertEquals("Top up coins", title());
		assertEquals(View.VISIBLE, find(topUp, "coins_transaction_layout").getVisibility());
	}

	@Test
	public void tooFewCoinsThenATopUpOnAChannelPageClosesTheDialog() throws Exception {
		// Sets the balance in the same two steps that setCoins uses.
		account.coins = 101;
		CoinManager.INSTANCE.refreshCoins("u1"); // what a login does
		until(() -> user.getCoinFunds() == 101);
		payWithCoins();
		until(() -> pageCount() == 2);
		ListView channels = (ListView) find(top(), "campaign_list");
		until(() -> channels.getCount() == 2);
		// Clicking the name view in a freshly built row fires its own listener; the chosen
		// channel's amounts then open inside the page's pay_container.
		find(channels.getAdapter().getView(1, null, channels), "campaign_name").performClick(); // Wallet
		ViewGroup amounts = (ViewGroup) find(top(), "pay_container");
		until(() -> amounts.getChildCount() == 2);
		tapItem((ListView) find(amounts.getChildAt(1), "amount_list"), 2); // 999 coins
		until(() -> top() instanceof OtherPayChannelWebView
				&& shadowOf((WebView) find(top(), "pay_webview")).getLastLoadedUrl() != null);
		String orderId = payOnPage();
		// Paying on the channel page adds 999 coins to the 101 and closes the dialog; no coins are
		// paid out.
		until(() -> dialog() == null && user.getCoinFunds() == 101 + 999);
		assertEquals("paid", server.orders.get(orderId).getString("status"));
		assertEquals(0, hits("/coins/payout"));
	}

	@Test
	public void bonusPeriodShowsTheExtraGemsOnTheCoinButton() {
		// The bonus window runs from a minute ago to an hour ahead with 0.2 extra, so 300 Gems
		// earns 300 * 0.2 = 60 bonus Gems.
		long now = System.currentTimeMillis() / 1000;
		PayRoutes.setPresent(server, now - 60, now + 3600, 0.2f);
		CoinManager.INSTANCE.refreshCoins("u1"); // what a login does
		until(() -> CoinManager.INSTANCE.isInAddRatePeriod());
		BralaRoSDK.getInstance().pay(activity, item(4.99f));
		until(() -> dialog() != null && text(top(), "amount_product_text").length() > 0);
		assertEquals("Bonus 60Gems", text(top(), "extra_text"));
		assertEquals("Pay with coins\n(Bonus 60Gems)", text(top(), "coins_pay_btn"));
	}

	@Test
	public void serverShortageAlsoOpensTheTopUpPage() throws Exception {
		account.coins = 100; // the SDK still believes 600
		payWithCoins();
		// A refusal from the server must be handled like a local shortage: the order stays new and
		// the balance is untouched.
		until(() -> hits("/coins/payout") == 1 && pageCount() == 2);
		assertEquals("You do not have enough coins", ShadowToast.getTextOfLatestToast());
		assertEquals(100, account.coins);
		String orderId = server.hits("/coins/payout").get(0).params.get("orderId");
		assertEquals("new", server.orders.get(orderId).getString("status"));
		assertEquals(2, ((OtherPayRecommendCampaignView) top()).paymentParam.getCoinsCharge());
	}

	@Test
	public void aBalanceOfExactlyThePricePays() throws Exception {
		setCoins(499);
		payWithCoins();
		// Either outcome ends the wait; the assertion then shows 499 - 499 = 0, so a balance equal
		// to the price counts as enough.
		until(() -> dialog() == null || pageCount() == 2);
		assertEquals(0, account.coins);
	}

	/** Opens the game's payment of "300 Gems" on the chooser's coins-only page. */
	private void openCoinsOnlyPage() throws Exception {
		// Recommend charge 2 makes the pay-type chooser appear, where radio_coins is picked.
		setRecommendCharge(2);
		BralaRoSDK.getInstance().pay(activity, item(4.99f));
		idle(100);
		choose("radio_coins");
		until(() -> dialog() != null && text(top(), "amount_product_text").length() > 0);
	}

	@Test
	public void aBalanceOfExactlyThePricePaysOnTheCoinsOnlyPage() throws Exception {
		setCoins(499);
		openCoinsOnlyPage();
		find(top(), "coins_pay_btn").performClick();
		until(() -> dialog() == null || pageCount() == 2);
		assertEquals(0, account.coins);
	}

	@Test
	public void aMalformedOrderReplyOnTheCoinsOnlyPageSaysSoAndLetsBackClose() throws Exception {
		openCoinsOnlyPage();
		server.failNext("/order/getId", 200); // an empty body
		find(top(), "coins_pay_btn").performClick();
		until(() -> hits("/order/getId") == 1);
		assertEquals("Loading failed.", ShadowToast.getTextOfLatestToast());
		dialog().onBackPressed();
		idle(400);
		// On this page, Back closes the whole payment dialog instead of returning to an earlier
		// page.
		assertEquals(null, dialog());
	}
}
