/*
 * Checks the roll and splash syncs that run after login, plus the pushes that change their
 * entries. Roll entries are stored both as PopupBo and as AccountMessageBo rows, and they are
 * cycled by the floating menu's ShowScrollAdView bar, which is reached through reflection. Splash
 * entries are stored as SplashBo rows, and their pictures are downloaded to
 * files/download/splash<id>.png. The tests check the database, the bar's text, its saved position
 * and the reported actions after each step.
 */
package com.bralaro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.account.po.PopupBo;
import com.bralaro.account.po.SplashBo;
import com.bralaro.define.InstallConfig;
import com.norretro.floatmenu.FloatMenuManager;
import com.norretro.sdkview.ShowScrollAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import standin.PopupRoutes;
import standin.TestUtil;

/** The roll sync with its scroll announcement bar and 20008 pushes, and the splash sync. */
@RunWith(RobolectricTestRunner.class)
public class PopupSyncTest extends PopupTestBase {

	/**
	 * The bar is a private field of the FloatMenuManager singleton, so it is read through
	 * reflection; getInstance(null) returns the existing instance.
	 */
	private static ShowScrollAdView bar() {
		try {
			Field field = FloatMenuManager.class.getDeclaredField("scrollAdView");
			field.setAccessible(true);
			return (ShowScrollAdView) field.get(FloatMenuManager.getInstance(null));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String barText() {
		TextSwitcher switcher = (TextSwitcher) bar().findViewById(ResourceUtil.getViewId("textSwitcher"));
		// The TextSwitcher's current view holds the title on screen.
		return ((TextView) switcher.getCurrentView()).getText().toString();
	}

	private static void touch(View view, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Each event is dispatched once and recycled, since obtain() takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private List<?> rows(Class<?> type, String column, String value) {
		return SqlliteUtil.queryBySingle(activity, type, column, value);
	}

	@Test
	public void rollSyncStoresThemAndTheBarShowsEachTitleInTurn() throws Exception {
		PopupRoutes.roll(server, 11, "First news", 0, 5);
		PopupRoutes.roll(server, 12, "Second news", 0, 5);
		// Status 0 keeps entry 13 out of both tables.
		PopupRoutes.roll(server, 13, "Later news", 30, 5).put("status", 0);
		login();
		untilAnswered("/splash/roll", 1);
		assertEquals(2, SqlliteUtil.queryAll(activity, PopupBo.class, null).size());
		assertEquals(1, rows(AccountMessageBo.class, "id", "12").size());
		assertEquals(0, rows(AccountMessageBo.class, "id", "13").size());

		TestUtil.idleUntil(() -> bar() != null && bar().getVisibility() == View.VISIBLE);
		assertEquals("First news", barText());
		assertEquals(11, reported(12101).get(0).getInt("id"));
		// 5100 ms is just past the 5 s given to each title.
		idle(5100);
		assertEquals("Second news", barText());
		assertEquals(12, reported(12101).get(1).getInt("id"));

		// a tap opens the shown one's page
		int x = bar().getLeft() + 20;
		int y = bar().getTop() + 10;
		touch(bar(), MotionEvent.ACTION_DOWN, x, y);
		touch(bar(), MotionEvent.ACTION_UP, x, y);
		assertEquals(12, reported(12102).get(0).getInt("id"));
		assertEquals("http://127.0.0.1/roll/12", openedUrl());

		// a drag moves it and the place is kept
		touch(bar(), MotionEvent.ACTION_DOWN, x, y);
		touch(bar(), MotionEvent.ACTION_MOVE, x + 30, y + 40);
		touch(bar(), MotionEvent.ACTION_UP, x + 30, y + 40);
		int[] saved = InstallConfig.getSavedScrollPosition(activity);
		// The saved place is the bar's corner moved by the drag: with left = x - 20, a 30 px move
		// gives left + 30.
		assertEquals(x - 20 + 30, saved[0]);
		assertEquals(y - 10 + 40, saved[1]);
		// A drag reports no tap, so 12102 still has one entry.
		assertEquals(1, reported(12102).size());

		bar().findViewById(ResourceUtil.getViewId("img_scroll_ad_close")).performClick();
		assertEquals(View.GONE, bar().getVisibility());
		// Closing the bar hides it and reports 12103 with the shown entry's id.
		assertEquals(12, reported(12103).get(0).getInt("id"));
	}

	@Test
	public void aNewBarStopsTheOldOnesCycle() throws Exception {
		PopupRoutes.roll(server, 11, "First news", 0, 5);
		PopupRoutes.roll(server, 12, "Second news", 0, 5);
		login();
		TestUtil.idleUntil(() -> bar() != null);
		ShowScrollAdView first = bar();
		// Showing the bar again creates a new view in the field.
		FloatMenuManager.getInstance(null).showScrollAd("1", 0);
		assertTrue(bar() != first);
		// After one interval the new bar has moved on by exactly one title.
		idle(5100);
		assertEquals("Second news", barText());
	}

	@Test
	public void aNewListForTheShownBarKeepsItCycling() throws Exception {
		PopupRoutes.roll(server, 11, "First news", 0, 5);
		PopupRoutes.roll(server, 12, "Second news", 0, 5);
		login();
		TestUtil.idleUntil(() -> bar() != null);
		// Handing the shown bar its own current list must not restart or stop its cycle.
		bar().setPopupBoList(ShowScrollAdView.getPopupBoList());
		assertEquals("First news", barText());
		idle(5100);
		assertEquals("Second news", barText());
	}

	/**
	 * Builds a 20008 payload; status 1 adds or updates and status 0 removes.
	 */
	private JSONObject rollEvent(int id, String title, int status) throws Exception {
		return new JSONObject().put("id", id).put("status", status).put("started_at", 0).put("ended_at", 0)
				.put("create_time", System.currentTimeMillis() / 1000)
				.put("data", PopupRoutes.rollData(title, 0, 5, id));
	}

	@Test
	public void aRollPushAddsUpdatesOrRemovesOne() throws Exception {
		PopupRoutes.roll(server, 11, "First news", 0, 5);
		login();
		TestUtil.idleUntil(() -> bar() != null);

		push(20008, rollEvent(14, "Pushed news", 1));
		// A pushed entry with a new id is stored in both tables.
		assertEquals(1, rows(PopupBo.class, "id", "14").size());
		assertEquals(1, rows(AccountMessageBo.class, "id", "14").size());

		push(20008, rollEvent(11, "First news, changed", 1));
		// An update to an existing id changes both the bar's list in memory and the stored row.
		assertEquals("First news, changed", ((PopupBo) ShowScrollAdView.getPopupBoList().get(0)).getTitle());
		assertEquals("First news, changed", ((PopupBo) rows(PopupBo.class, "id", "11").get(0)).getTitle());

		push(20008, rollEvent(14, "Pushed news", 0));
		// A status 0 push removes the message row.
		assertEquals(0, rows(AccountMessageBo.class, "id", "14").size());
	}

	@Test
	public void splashSyncStoresTheEntriesAndDownloadsEachPictureOnce() throws Exception {
		PopupRoutes.splash(server, 21, "Autumn");
		PopupRoutes.splash(server, 22, "Winter");
		// kept from an earlier sync; the server no longer sends it
		SplashBo old = new SplashBo();
		old.setId(20);
		old.setStatus(1);
		SqlliteUtil.saveObject(old, activity);

		login();
		untilAnswered("/splash", 1);
		File dir = new File(activity.getFilesDir(), "download");
		TestUtil.idleUntil(() -> new File(dir, "splash21.png").length() > 0 && new File(dir, "splash22.png").length() > 0);
		assertEquals(3, SqlliteUtil.queryAll(activity, SplashBo.class, null).size());
		// The missing entry is kept but set to status 0, not deleted.
		assertEquals(20, ((SplashBo) rows(SplashBo.class, "status", "0").get(0)).getId());
		assertEquals(2, rows(SplashBo.class, "status", "1").size());

		// Fetch counts for splash21.png before the next sync; the count must not grow.
		int fetched = server.hits(PopupRoutes.PICTURES + "splash21.png").size();
		assertTrue(fetched > 0);
		// the next sync finds the pictures on the device
		new SplashManager().requestSplash(activity, SqlliteUtil.queryAll(activity, SplashBo.class, null));
		untilAnswered("/splash", 2);
		assertEquals(fetched, server.hits(PopupRoutes.PICTURES + "splash21.png").size());
	}

	@Test
	public void aPushedSplashEntryIsStoredBeforeAnySync() throws Exception {
		JSONObject entry = PopupRoutes.splash(server, 31, "Spring");
		// Event 20023 stores one splash entry and fetches its picture with no /splash request.
		push(20023, entry);
		File picture = new File(new File(activity.getFilesDir(), "download"), "splash31.png");
		TestUtil.idleUntil(() -> picture.length() > 0);
		assertEquals(1, rows(SplashBo.class, "id", "31").size());
		assertTrue(server.hits("/splash").isEmpty());
	}
}
