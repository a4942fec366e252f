/*
 * Drives the other-channel path. openGrid sets recommend charge to 2, starts the game's payment,
 * picks radio_other on the chooser and waits for the channel grid to fill. Tests then tap grid
 * cells, amount rows, countries and a country's channels, checking which page lands on top and
 * what /transaction/create receives. Flows end on the channel's web page through payOnPage. Empty
 * country and channel lists must give empty lists, and an order reply with an empty body must give
 * a toast and a page that Back can leave.
 */
package com.norretro.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bralaro.sdks.game.BralaRoSDK;
import com.norretro.pay.PayTestBase;
import com.norretro.view.HeaderGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Hit;

/** Paying through a channel: grid, amounts, countries and the channel's web payment page. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest extends PayTestBase {

	/**
	 * More than 4 cells means channels have arrived, because the header row alone fills 4 cells
	 * (see noChannelsHereLeaveOnlyTheHeader).
	 */
	private HeaderGridView openGrid(float amount) throws Exception {
		setRecommendCharge(2);
		BralaRoSDK.getInstance().pay(activity, item(amount));
		idle(100);
		choose("radio_other");
		until(() -> dialog() != null && ((HeaderGridView) find(top(), "pay_campaign_grid")).getCount() > 4);
		return (HeaderGridView) find(top(), "pay_campaign_grid");
	}

	/**
	 * The page counts as loaded once the web view on top has been given a URL; payOnPage reads the
	 * order id from that URL.
	 */
	private static boolean pageLoaded() {
		return top() instanceof OtherPayChannelWebView
				&& shadowOf((WebView) find(top(), "pay_webview")).getLastLoadedUrl() != null;
	}

	@Test
	public void gridThenAmountThenWebPageWhoseBridgesEndIt() throws Exception {
		HeaderGridView grid = openGrid(2.99f);
		ListAdapter cells = grid.getAdapter();
		// 4 columns: a header row (header and fillers: id -1), Card, Wallet, other country
		assertEquals(4 + 3, cells.getCount());
		// Positions 0 to 3 are the header row, so Card is at 4, Wallet at 5 (id 1) and Other
		// country at 6.
		assertEquals(-1, cells.getItemId(0));
		assertEquals(-1, cells.getItemId(3));
		assertEquals(1, cells.getItemId(5));
		assertEquals("Other country", text(cells.getView(6, null, grid), "campaign_name"));

		tapItem(grid, 0); // the header does nothing
		tapItem(grid, 5); // Wallet: 2.99 USD is none of its amounts
		until(() -> top() instanceof OtherPaySelectAmountView);
		ListView amounts = (ListView) find(top(), "amount_list");
		// Row 2 of Wallet's amounts is 600 Gems at 9.99, which the order must carry instead of the
		// game's 2.99.
		assertEquals("600 Gems", rowText(amounts, 2, "item_name"));
		tapItem(amounts, 2);
		until(ChannelPayTest::pageLoaded);
		Hit tx = server.hits("/transaction/create").get(0);
		assertEquals("102", tx.params.get("channelId"));
		assertEquals("9.99", tx.params.get("amount"));

		// The funds request count before paying; a higher count later shows the SDK refreshed the
		// coins after the page closed.
		int funds = hits("/coins/funds");
		String orderId = payOnPage();
		// Closing the web page pops back to Wallet's amount list, and the title stays the
		// channel's name.
		until(() -> top() instanceof OtherPaySelectAmountView && hits("/coins/funds") > funds);
		assertEquals("paid", server.orders.get(orderId).getString("status"));
		assertEquals("Wallet", title());
	}

	@Test
	public void otherCountryThenItsChannelsThenWebPage() throws Exception {
		HeaderGridView grid = openGrid(4.99f);
		tapItem(grid, 6);
		until(() -> top() instanceof OtherPaySelectCountryView && ((ListView) find(top(), "country_list")).getCount() == 2);
		assertEquals("Choose a country", title());
		tapItem((ListView) find(top(), "country_list"), 1); // Thailand
		until(() -> top() instanceof OtherPaySelectCampaignByCountryView
				&& ((ListView) find(top(), "campaign_list")).getCount() == 2);
		// The chosen country is sent to /pay/channelsByCountry as its code.
		assertEquals("TH", server.hits("/pay/channelsByCountry").get(0).params.get("country"));
		ListView channels = (ListView) find(top(), "campaign_list");
		assertEquals("Thai Bank", rowText(channels, 1, "campaign_name"));

		tapItem(channels, 1); // no fixed amounts: straight to the payment page
		until(ChannelPayTest::pageLoaded);
		assertEquals("201", server.hits("/transaction/create").get(0).params.get("channelId"));
		assertEquals("4.99", server.hits("/transaction/create").get(0).params.get("amount"));
		// A channel payment for the game's item creates no coin transaction.
		assertTrue(server.hits("/transaction/coins").isEmpty());
	}

	@Test
	public void aCountryWithoutChannelsListsNone() throws Exception {
		HeaderGridView grid = openGrid(4.99f);
		// The channel list is cleared after the grid loaded, so only the by-country request comes
		// back empty.
		server.list("pay_channels").clear();
		tapItem(grid, 6);
		until(() -> top() instanceof OtherPaySelectCountryView && ((ListView) find(top(), "country_list")).getCount() == 2);
		tapItem((ListView) find(top(), "country_list"), 1);
		// Waits on the request count instead of the list size, because an empty list never changes
		// size.
		until(() -> top() instanceof OtherPaySelectCampaignByCountryView && hits("/pay/channelsByCountry") == 1);
		assertEquals(0, ((ListView) find(top(), "campaign_list")).getCount());
	}

	@Test
	public void noCountriesListNone() throws Exception {
		server.list("pay_countries").clear();
		tapItem(openGrid(4.99f), 6);
		until(() -> top() instanceof OtherPaySelectCountryView && hits("/pay/countries") == 1);
		assertEquals(0, ((ListView) find(top(), "country_list")).getCount());
	}

	@Test
	public void noChannelsHereLeaveOnlyTheHeader() throws Exception {
		server.list("pay_channels").clear();
		setRecommendCharge(2);
		BralaRoSDK.getInstance().pay(activity, item(4.99f));
		idle(100);
		choose("radio_other");
		until(() -> dialog() != null && hits("/pay/channelsByIp") == 1);
		// 4 cells is the header row alone.
		assertEquals(4, ((HeaderGridView) find(top(), "pay_campaign_grid")).getCount());
	}

	@Test
	public void aMalformedOrderReplySaysSoAndLetsBackLeaveThePage() throws Exception {
		tapItem(openGrid(2.99f), 5); // Wallet
		until(() -> top() instanceof OtherPaySelectAmountView);
		server.failNext("/order/getId", 200); // an empty body
		tapItem((ListView) find(top(), "amount_list"), 2);
		// The web page is still pushed even though no order id came back.
		until(() -> top() instanceof OtherPayChannelWebView && hits("/order/getId") == 1);
		assertEquals("Loading failed.", ShadowToast.getTextOfLatestToast());
		// Back from the failed page must return to the amount list rather than close the dialog.
		dialog().onBackPressed();
		idle(400);
		assertTrue(top() instanceof OtherPaySelectAmountView);
	}
}
