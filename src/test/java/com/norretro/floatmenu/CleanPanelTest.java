/*
 * Tests the menu's clean panel. A tap counts the progress to 100 while the icon can't be dragged,
 * the first clean earns a free coin from the game server, and a second tap on the finished panel
 * runs the configured clean_action or, without one, opens the account dialog. The last test
 * installs the plugin package named in the server config and checks that opening the panel starts
 * it with its token. The text view's tag, "before" or "after", tells which state the panel is in.
 */
package com.norretro.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralaro.dialog.AccountCentreDialog;
import com.bralaro.sdks.game.config.GameConfig;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import standin.AccountRoutes;
import standin.LoginRoutes;
import standin.TestUtil;

/**
 * The clean ("boost") panel: counting to 100, the free coin of "accelerate" once, and the second
 * tap's configured action.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanPanelTest extends FloatMenuTestBase {

	@Override
	protected void sdkConfig(JSONObject sdkConfig) throws Exception {
		// The URL that the second tap opens.
		sdkConfig.put("clean_action", "http://clean.example/boost");
		// the clean plugin the config names
		server.config.put("sdk_package_name", "com.example.boost");
		server.config.put("sdk_token", "boost-token");
	}

	private TextView text() {
		return (TextView) clean().findViewById(ResourceUtil.getViewId("clean_msg_text"));
	}

	private ProgressBar progress() {
		return (ProgressBar) clean().findViewById(ResourceUtil.getViewId("clean_progress"));
	}

	/** Opens the panel from the menu and runs one clean to its end. */
	private void runClean() {
		icon().performClick();
		item("tvClean").performClick();
		idle(300);
		assertEquals("before", text().getTag());
		text().performClick();
		assertEquals(View.VISIBLE, progress().getVisibility());
		assertEquals(View.GONE, text().getVisibility());
		// the icon can't be dragged while it counts
		assertFalse((Boolean) field(icon(), "touchable"));
		idle(1000);
		assertTrue(progress().getProgress() > 0 && progress().getProgress() < 100);
		// Polls in 100 ms steps, at most 10 s in all, until the tag turns "after".
		for (int i = 0; i < 100 && !"after".equals(text().getTag()); i++) {
			idle(100);
		}
		assertEquals(100, progress().getMax());
		assertEquals(View.GONE, progress().getVisibility());
		assertEquals("after", text().getTag());
		assertTrue((Boolean) field(icon(), "touchable"));
	}

	@Test
	public void cleanCountsToHundredGrantsCoinOnceAndSecondTapRunsCleanAction() {
		login("eve@example.com");
		runClean();
		TestUtil.idleUntil(() -> LoginRoutes.findByEmail(server, "eve@example.com").coins == AccountRoutes.FREE_COINS);
		// The free coin is claimed from /coins/freeGet with messageId "4".
		assertEquals("4", server.hits("/coins/freeGet").get(0).params.get("messageId"));

		text().performClick();
		idle(300);
		assertEquals(View.GONE, clean().getVisibility());
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://clean.example/boost", opened.getDataString());

		// a second clean runs, but the free coin came once
		runClean();
		// Gives any second coin request time to arrive, so an unchanged balance shows it was not
		// sent.
		idle(500);
		assertEquals(AccountRoutes.FREE_COINS, LoginRoutes.findByEmail(server, "eve@example.com").coins);
	}

	@Test
	public void withoutCleanActionSecondTapOpensAccountDialog() throws Exception {
		login("fay@example.com");
		// An empty config removes clean_action, so the second tap falls back to the account
		// dialog.
		GameConfig.load(new JSONObject("{}"));
		runClean();
		text().performClick();
		idle(300);
		assertTrue(latestDialog() instanceof AccountCentreDialog);
		assertTrue(latestDialog().isShowing());
	}

	@Test
	public void installedPluginIsStartedWithItsTokenAndPanelStillOffersTheClean() {
		login("gwen@example.com");
		icon().performClick();
		item("tvClean").performClick();
		idle(300);
		// without the plugin on the phone the panel alone opens
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		ComponentName main = new ComponentName("com.example.boost", "com.example.boost.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// A MAIN/LAUNCHER filter makes the plugin's launch intent resolve.
		pm.addIntentFilterForActivity(main, filter);

		icon().performClick();
		item("tvClean").performClick();
		idle(300);
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("com.example.boost", started.getComponent().getPackageName());
		assertEquals("boost-token", started.getStringExtra("token"));
		// The panel still opens in its "before" state next to the plugin.
		assertEquals("before", text().getTag());
	}
}
