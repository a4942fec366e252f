/*
 * Opens the pay dialog through PayLauncher and walks its back handling. A view nested in a page is
 * removed first, then a web page steps back through its history, then the page stack pops, and
 * finally the dialog closes. The second test checks that the close button fetches the balance
 * again. The until, idle, top, find and pageCount helpers from PayTestBase wait on the main looper
 * and read the top page.
 */
package com.norretro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.norretro.pay.view.OtherPayChannelWebView;
import com.norretro.pay.view.OtherPayRecommendCampaignView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back steps within a page, then pops it, then closes the dialog; close refreshes the balance. */
@RunWith(RobolectricTestRunner.class)
public class PayBackTest extends PayTestBase {

	private static void tapChannel(int position) {
		// The row view is built through the adapter's getView, because the ListView has no
		// laid-out rows to click in this test.
		ListView channels = (ListView) find(top(), "campaign_list");
		find(channels.getAdapter().getView(position, null, channels), "campaign_name").performClick();
	}

	@Test
	public void backStepsWithinPagesThenPopsThenCloses() {
		PayLauncher.showCoinsTransaction();
		// Two channels and the rate text show that the server's data has loaded before any tap.
		until(() -> dialog() != null && ((ListView) find(top(), "campaign_list")).getCount() == 2
				&& text(top(), "coins_rate_text").equals("1USD=100Coins"));
		OtherPayRecommendCampaignView page = (OtherPayRecommendCampaignView) top();
		ViewGroup nested = (ViewGroup) find(page, "pay_container");

		tapChannel(1); // Wallet: its amounts open inside the page
		until(() -> nested.getChildCount() == 2);
		dialog().onBackPressed();
		idle(400);
		assertEquals(1, nested.getChildCount());
		assertEquals(1, pageCount());

		tapChannel(0); // Card has no fixed amounts: its payment page opens on top
		until(() -> top() instanceof OtherPayChannelWebView
				&& shadowOf((WebView) find(top(), "pay_webview")).getLastLoadedUrl() != null);
		WebView web = (WebView) find(top(), "pay_webview");
		// No real page load happens here, so onPageFinished is called by hand with the URL the
		// view last loaded.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		idle(200);
		// With history to go back to, the back key calls goBack on the web view and keeps the page
		// on top.
		shadowOf(web).setCanGoBack(true);
		dialog().onBackPressed();
		idle(400);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(top() instanceof OtherPayChannelWebView);

		shadowOf(web).setCanGoBack(false);
		dialog().onBackPressed();
		until(() -> pageCount() == 1);
		assertTrue(top() == page);

		dialog().onBackPressed();
		idle(400);
		assertNull(dialog());
	}

	@Test
	public void closeButtonRefreshesTheBalance() {
		PayLauncher.showProductPay();
		until(() -> dialog() != null && hits("/coins/funds") == 1);
		// The server's balance changes after the first fetch, so 750 can only reach the user
		// through the second /coins/funds request the close triggers.
		account.coins = 750;
		dialog().findViewById(com.bralaro.util.ResourceUtil.getViewId("btnClose")).performClick();
		until(() -> user.getCoinFunds() == 750 && hits("/coins/funds") == 2);
		assertNull(dialog());
	}
}
