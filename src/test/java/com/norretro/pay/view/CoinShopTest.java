/*
 * Opens the coin shop from the float menu's tvPayment item and through PayLauncher.showProductPay,
 * checks the product rows by quantity with their prices, and follows a product to its page. With
 * recommend charge 2, that page is OtherPayCoinsPayWithOtherView and offers coins. The account
 * centre's help link leads to the top-up page, where 999 coins are bought through the Wallet
 * channel page. The test then checks the coins are credited on the server and in the SDK.
 */
package com.norretro.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.bralaro.dialog.AccountCentreDialog;
import com.norretro.floatmenu.FloatMenuManager;
import com.norretro.pay.PayLauncher;
import com.norretro.pay.PayTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The coin shop (float menu's payment item) and coin top-up (account centre's help link). */
@RunWith(RobolectricTestRunner.class)
public class CoinShopTest extends PayTestBase {

	@Test
	public void floatMenuShopListsProductsByQuantityAndOpensTheirPage() {
		find(activity.getWindow().getDecorView(), "tvPayment").performClick(); // the float menu's payment item
		// The product list fills after the dialog opens, so the wait covers both the dialog and
		// its 3 rows.
		until(() -> dialog() != null && ((ListView) find(top(), "product_list")).getCount() == 3);
		assertEquals("Coin shop", title());
		assertEquals("Account: player@example.com", text(top(), "user_account_text"));
		assertEquals("Server: Server 1", text(top(), "role_server_text"));
		ListView products = (ListView) find(top(), "product_list");
		assertEquals("60 Gems", rowText(products, 0, "item_name"));
		assertEquals("300 Gems", rowText(products, 1, "item_name"));
		assertEquals("1200 Gems", rowText(products, 2, "item_name"));
		// Rows show USD prices; the product page shows the same price in coins at 100 coins per
		// dollar, so 4.99 becomes 499.
		assertEquals("4.99 USD", rowText(products, 1, "item_amount"));

		tapItem(products, 1);
		until(() -> top() instanceof OtherPayRecommendCampaignView);
		assertEquals("300Gems", title());
		assertEquals("499Coins(4.99USD)", text(top(), "amount_product_text"));
	}

	@Test
	public void withoutRechargePagesAProductOffersCoinsOrOtherChannels() throws Exception {
		setRecommendCharge(2);
		PayLauncher.showProductPay();
		until(() -> dialog() != null && ((ListView) find(top(), "product_list")).getCount() == 3);
		// Row 0 is the 0.99 product, priced at 99 coins.
		tapItem((ListView) find(top(), "product_list"), 0);
		until(() -> top() instanceof OtherPayCoinsPayWithOtherView);
		assertEquals("99Coins(0.99USD)", text(top(), "amount_product_text"));

		server.accounts.remove("u1"); // the order server no longer knows the player
		find(top(), "coins_pay_btn").performClick();
		idle(100);
		find(latestDialog().getWindow().getDecorView(), "pay_again_btn").performClick();
		// The order failure keeps the player on the same page and shows the server's message as a
		// toast.
		until(() -> hits("/order/getId") == 1 && "Unknown account".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(top() instanceof OtherPayCoinsPayWithOtherView);
	}

	@Test
	public void accountCentreHelpLinkTopsUpCoinsThroughAChannelPage() throws Exception {
		// the account centre's help link
		FloatMenuManager.getInstance(activity).showDialog(0);
		// The account centre is a separate dialog, so its help link is found in the latest
		// dialog's window.
		until(() -> latestDialog() instanceof AccountCentreDialog && latestDialog().isShowing());
		find(latestDialog().getWindow().getDecorView(), "text_account_help").performClick();
		// Waits for both channel rows and the rate text before choosing a channel.
		until(() -> dialog() != null && ((ListView) find(top(), "campaign_list")).getCount() == 2
				&& text(top(), "coins_rate_text").equals("1USD=100Coins"));
		assertEquals("Top up coins", title());
		OtherPayRecommendCampaignView page = (OtherPayRecommendCampaignView) top();
		ListView channels = (ListView) find(page, "campaign_list");
		find(channels.getAdapter().getView(1, null, channels), "campaign_name").performClick(); // Wallet
		ViewGroup nested = (ViewGroup) find(page, "pay_container");
		until(() -> nested.getChildCount() == 2);
		ListView amounts = (ListView) find(nested.getChildAt(1), "amount_list");
		assertEquals("999 Coins", rowText(amounts, 2, "item_name"));

		tapItem(amounts, 2);
		// A coin top-up goes to /transaction/coins, not /transaction/create, with the 9.99 price
		// of 999 coins.
		until(() -> top() instanceof OtherPayChannelWebView && hits("/transaction/coins") == 1);
		until(() -> shadowOf((WebView) find(top(), "pay_webview")).getLastLoadedUrl() != null);
		assertEquals("9.99", server.hits("/transaction/coins").get(0).params.get("amount"));
		int before = account.coins; // the account centre may have granted its free coins
		String orderId = payOnPage();
		// After paying, the top-up page is on top again and the SDK's balance equals the server's,
		// at least 999 higher than before.
		until(() -> top() == page && account.coins >= before + 999 && user.getCoinFunds() == account.coins);
		assertEquals(999, server.orders.get(orderId).getInt("coins"));
	}

	@Test
	public void aBalanceOfExactlyThePricePaysWithCoins() throws Exception {
		setRecommendCharge(2);
		// 99 coins is exactly the price of the first product.
		setCoins(99);
		PayLauncher.showProductPay();
		until(() -> dialog() != null && ((ListView) find(top(), "product_list")).getCount() == 3);
		tapItem((ListView) find(top(), "product_list"), 0);
		until(() -> top() instanceof OtherPayCoinsPayWithOtherView);
		find(top(), "coins_pay_btn").performClick();
		idle(100);
		find(latestDialog().getWindow().getDecorView(), "pay_again_btn").performClick();
		// Either closing the dialog or leaving the product page ends the wait; the balance then
		// shows all 99 coins were spent.
		until(() -> dialog() == null || !(top() instanceof OtherPayCoinsPayWithOtherView));
		assertEquals(0, account.coins);
	}
}
