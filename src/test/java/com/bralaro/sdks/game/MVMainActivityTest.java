/*
 * Tests MVMainActivity as the SDK's web window, opened from the account centre's profile and
 * recharge-record links and from the float menu's gift page. setUp starts the game and server,
 * adds an email account and logs in, and keeps the MobUser whose userid and token must appear in
 * each loaded URL. Each test clicks a link, builds the window from the Intent that was started,
 * reads the WebView's last loaded URL, fetches that URL over HTTP to check the page content, and
 * then drives the back and close buttons.
 */
package com.bralaro.sdks.game;

import static com.norretro.sdkview.AccountTestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.bralaro.account.po.MobUser;
import com.norretro.sdkview.AccountTestSupport;
import com.norretro.sdkview.SdkViewRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.LoginRoutes;
import standin.TestUtil;

/**
 * The SDK's web window: the account centre's profile and recharge-record pages and the float
 * menu's gift page open in MVMainActivity on the stand-in server's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MVMainActivityTest {
	private final AccountTestSupport game = new AccountTestSupport();
	private MobUser user;

	@Before
	public void setUp() throws Exception {
		game.start(false);
		LoginRoutes.addEmailAccount(game.server, "bob@example.com", "secret2");
		// The URL checks below use this user's userid and token.
		user = game.login("bob@example.com", "secret2");
	}

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	/** Clicks an account-centre link and answers the window it starts. */
	private MVMainActivity openFromAccountCentre(String link) {
		View centre = game.openAccountCentre();
		centre.findViewById(id(link)).performClick();
		// The click starts the window through an Intent on the game activity, and that Intent is
		// built into a real window here.
		return startWindow(shadowOf(game.activity).getNextStartedActivity());
	}

	private MVMainActivity startWindow(Intent intent) {
		// Fails at once if the click started some other activity.
		assertEquals(MVMainActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MVMainActivity> controller = Robolectric.buildActivity(MVMainActivity.class, intent).setup();
		// The web view may not exist straight after setup, so the test polls for it.
		TestUtil.idleUntil(() -> controller.get().findViewById(id("web_view")) != null);
		return controller.get();
	}

	private static WebView webView(MVMainActivity window) {
		return (WebView) window.findViewById(id("web_view"));
	}

	/**
	 * Plain GET on the loaded URL. An HTTP error status makes getInputStream throw, which fails
	 * the test.
	 */
	private static String fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void profilePageOpensWithTheUsersTokenAndBackWalksHistory() throws Exception {
		MVMainActivity window = openFromAccountCentre("layout_new_account_info");
		WebView web = webView(window);
		String url = shadowOf(web).getLastLoadedUrl();
		// The full URL is the base, the path, then userid and token in that order.
		assertEquals(game.server.getBaseUrl() + "/account/profile?userid=" + user.getUserid() + "&token=" + user.getToken(), url);
		assertTrue(fetch(url).contains("bob@example.com"));

		// A link on the page, then back twice: the first page again, then the window ends.
		// (The WebView stand-in keeps a history only of pages said to have loaded.)
		shadowOf(web).pushEntryToHistory(url);
		// The second page is the recharge record, loaded as if a link on the profile page had been
		// followed.
		String next = game.server.getBaseUrl() + "/account/recharge-record?userid=" + user.getUserid() + "&token="
				+ user.getToken();
		web.loadUrl(next);
		shadowOf(web).pushEntryToHistory(next);
		// The first back goes to the previous history entry and keeps the window open.
		window.findViewById(id("web_back")).performClick();
		assertEquals(url, web.getUrl());
		assertFalse(window.isFinishing());
		// With no earlier entry left, back finishes the window.
		window.findViewById(id("web_back")).performClick();
		assertTrue(window.isFinishing());
	}

	@Test
	public void rechargeRecordPageOpensAndCloseEndsTheWindow() throws Exception {
		MVMainActivity window = openFromAccountCentre("layout_new_account_record");
		String url = shadowOf(webView(window)).getLastLoadedUrl();
		// Only the prefix up to the userid is checked for this page.
		assertTrue(url, url.startsWith(game.server.getBaseUrl() + "/account/recharge-record?userid=" + user.getUserid()));
		assertTrue(fetch(url).contains("No recharges yet."));
		// The progress view shows while the page loads.
		View progress = window.findViewById(id("web_progress"));
		// The WebViewClient callbacks are called by hand to drive the progress view: it shows on
		// page start and hides on page finish.
		shadowOf(webView(window)).getWebViewClient().onPageStarted(webView(window), url, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(webView(window)).getWebViewClient().onPageFinished(webView(window), url);
		assertEquals(View.GONE, progress.getVisibility());

		window.findViewById(id("web_close")).performClick();
		assertTrue(window.isFinishing());
	}

	@Test
	public void giftPageOpensFromTheFloatMenu() throws Exception {
		// The gift URL is read when the SDK starts, so after changing it the URLs are fetched
		// again and the test polls until the new value is stored.
		game.server.config.put("giftUrl", game.server.getBaseUrl() + "/account/gift");
		com.bralaro.account.MobUserManager.getInstance().requestUrls();
		TestUtil.idleUntil(() -> com.bralaro.account.MobUserManager.getInstance().getGiftUrl().endsWith("/account/gift"));
		// The gift page is opened on the stored gift URL with the user's id added, as the prefix
		// check below shows.
		SdkViewRouter.openGiftPage();
		MVMainActivity window = startWindow(shadowOf(game.activity).getNextStartedActivity());
		String url = shadowOf(webView(window)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(game.server.getBaseUrl() + "/account/gift?userid=" + user.getUserid()));
		assertTrue(fetch(url).contains("Gifts for " + user.getUserid()));
	}
}
