/*
 * Checks the upload page on its own: the page is attached to a plain activity, and its dialog
 * listener is driven directly instead of through the UI. Each test starts the account test support
 * with its server in setUp and stops it in tearDown. The tests then watch that server's hits and
 * the latest toast.
 */
package com.bralaro.sdks.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.norretro.sdkview.AccountTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TestUtil;

/**
 * The upload page nothing opens yet: confirming its upload dialog fetches the dynamic upload token
 * from the gateway; a failure says so; closing ends its window.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFragmentTest {
	private final AccountTestSupport game = new AccountTestSupport();
	private FragmentActivity window;
	private UploadFragment page;

	@Before
	public void setUp() throws Exception {
		game.start(false);
		window = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		page = new UploadFragment();
		// commitNow attaches the page synchronously, so its dialogListener is ready before any
		// test calls it.
		window.getSupportFragmentManager().beginTransaction().add(page, "upload").commitNow();
	}

	@After
	public void tearDown() throws Exception {
		game.stop();
	}

	@Test
	public void confirmFetchesTheUploadToken() {
		page.dialogListener.onConfirm();
		// One hit shows the confirm sent exactly one token request.
		TestUtil.idleUntil(() -> game.server.hits("/api/getDynamicToken").size() == 1);
		// An always-true condition gives the reply one more pass through the looper before the
		// toast is checked.
		TestUtil.idleUntil(() -> true);
		// No toast at all is the success signal; a failed request would have shown one.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedTokenRequestSaysSoAndCloseEndsTheWindow() {
		// Only the next token request fails, with HTTP 500.
		game.server.failNext("/api/getDynamicToken", 500);
		page.dialogListener.onConfirm();
		TestUtil.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Something went wrong. Please try again later.", ShadowToast.getTextOfLatestToast());
		page.dialogListener.onClose();
		assertTrue(window.isFinishing());
	}
}
