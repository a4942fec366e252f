/*
 * Checks the float icon against the SDK config that sdkConfig puts on the test server: where it
 * starts, a tap opening and closing the panel, dragging and docking to an edge, the drop zone with
 * its confirm dialog, and the accelerometer shake. Each test runs after FloatMenuTestBase.startSdk
 * has started the SDK with that config. It then feeds the icon synthetic MotionEvents and idles
 * the main looper so posted animations and delays finish before it asserts. Positions are read as
 * window-layout coordinates from getParams(), bounded by screenWidth and the menu's root height.
 */
package com.norretro.floatmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.config.GameConfig;
import com.bralaro.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

import static org.robolectric.Shadows.shadowOf;

import standin.TestUtil;

/**
 * The icon over the game: where it starts, tap to open and close the panel, dragging and docking,
 * the drop zone that hides it and the shake that brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatIconTest extends FloatMenuTestBase {

	/**
	 * Runs before the server starts, so these keys are both served and saved on the device by the
	 * base class's setup.
	 */
	@Override
	protected void sdkConfig(JSONObject sdkConfig) throws Exception {
		sdkConfig.put("float_icon_position", new JSONArray("[100, 50]"));
		// With this flag set a drop zone is built; noDropZoneWithoutTheConfigFlag loads false
		// instead and expects dropZone to stay null.
		sdkConfig.put("float_icon_hide", true);
	}

	/**
	 * The right-hand bound for docking: an icon docked right sits at this width minus its own
	 * size.
	 */
	private int screenWidth() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	@Test
	public void iconStartsAtDefaultAndTapOpensPanelBesideIt() {
		HoverMenuView icon = icon();
		assertNotNull(icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertTrue(icon.isShown());
		int size = icon.getParams().width;
		assertTrue(size > 0);
		// default [100, 50]: the right edge, half way down
		assertEquals(screenWidth() - size, icon.getParams().x);
		assertEquals((menu().getRootHeight() - size) / 2, icon.getParams().y);
		assertFalse(icon.isOnLeft());

		icon.performClick();
		FloatMenu panel = panel();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// the panel opens on the icon's inner side, level with it
		assertEquals(icon.getParams().x - panel.getMenuContentWidth(), panel.getLeft());
		assertEquals(icon.getParams().y, panel.getTop());

		icon.performClick();
		// The panel reports INVISIBLE only after its close has run, so the looper must advance
		// first.
		idle(300);
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void dragMovesIconDocksItAndNextStartKeepsThePlace() throws Exception {
		HoverMenuView icon = icon();
		int size = icon.getParams().width;
		// The finger goes down 5 pixels inside the icon's corner and is released at (60, 100);
		// keeping that 5-pixel grab offset puts the icon's top at 100 - 5 = 95.
		drag(new int[] { 200, 120 }, new int[] { 60, 100 });
		// released left of the middle: docked to the left edge, the height kept
		assertTrue(icon.isOnLeft());
		assertEquals(0, icon.getParams().x);
		assertEquals(0, icon.getLeft());
		assertEquals(95, icon.getParams().y);
		assertArrayEquals(new int[] { 0, 95 }, InstallConfig.getSavedIconPosition(activity));
		// a drag is no tap: the panel stayed closed
		assertEquals(View.INVISIBLE, panel().getVisibility());

		// The release is below the screen and right of the middle, so the icon is clamped to the
		// bottom and docks right rather than leaving the window.
		drag(new int[] { screenWidth() - 30, 3000 });
		assertFalse(icon.isOnLeft());
		assertEquals(screenWidth() - size, icon.getParams().x);
		assertEquals(menu().getRootHeight() - size, icon.getParams().y);

		// the game starts again: the icon comes back where the player left it
		menu().releaseViews();
		menu().destroy();
		BralaRoSDK.getInstance().start(activity, BralaRoSDK.getInstance().getBralaRoSDKListener(), "client-1",
				server.getBaseUrl());
		assertEquals(screenWidth() - size, icon().getParams().x);
		assertEquals(menu().getRootHeight() - size, icon().getParams().y);
	}

	/** Drags the icon onto the drop zone at the bottom middle (lit while over it); answers the question. */
	private Dialog dropOnZone() {
		HoverMenuView icon = icon();
		int x = screenWidth() / 2;
		int bottom = menu().getRootHeight();
		long t = SystemClock.uptimeMillis();
		touch(icon, t, MotionEvent.ACTION_DOWN, icon.getParams().x + 5, icon.getParams().y + 5);
		touch(icon, t, MotionEvent.ACTION_MOVE, x, bottom / 3);
		assertEquals(View.VISIBLE, menu().dropZone.getVisibility());
		assertFalse(menu().dropZone.isHighlighted());
		touch(icon, t, MotionEvent.ACTION_MOVE, x, bottom - 10);
		assertTrue(menu().dropZone.isHighlighted());
		touch(icon, t, MotionEvent.ACTION_UP, x, bottom - 10);
		// The zone hides and the dialog shows only after the release is handled, hence the short
		// idle.
		idle(50);
		assertEquals(View.INVISIBLE, menu().dropZone.getVisibility());
		assertEquals(View.INVISIBLE, icon.getVisibility());
		Dialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void keepAnswerRestoresIconWhereTheDragBegan() {
		HoverMenuView icon = icon();
		// Kept before the drop so the keep answer can be checked to put the icon back at the
		// drag's start.
		int x = icon.getParams().x;
		int y = icon.getParams().y;
		Dialog dialog = dropOnZone();
		assertEquals(View.INVISIBLE, icon.getVisibility());
		dialog.findViewById(ResourceUtil.getViewId("confirm_positive")).performClick();
		idle(300);
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(x, icon.getParams().x);
		assertEquals(y, icon.getParams().y);
		// back, not hidden: a shake does nothing
		shake();
		assertEquals(View.VISIBLE, icon.getVisibility());
	}

	@Test
	public void hideAnswerHidesIconAndShakeBringsItBack() {
		HoverMenuView icon = icon();
		Dialog dialog = dropOnZone();
		// The negative button is the hide answer: the icon becomes GONE and the menu counts as not
		// visible.
		dialog.findViewById(ResourceUtil.getViewId("confirm_negative")).performClick();
		idle(300);
		assertEquals(View.GONE, icon.getVisibility());
		assertFalse(menu().isMenuVisible());

		shake();
		// The idle lets the icon's return finish before its visibility and the private touchable
		// flag are read.
		idle(1000);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertTrue((Boolean) field(icon, "touchable"));
		assertTrue(menu().isMenuVisible());
		icon.performClick();
		assertEquals(View.VISIBLE, panel().getVisibility());
		icon.performClick();

		// a second shake (after the cooldown) hides it again
		idle(600);
		shake();
		idle(1000);
		assertEquals(View.GONE, icon.getVisibility());
		assertFalse((Boolean) field(icon, "touchable"));
	}

	@Test
	public void backOnDialogCountsAsKeep() {
		Dialog dialog = dropOnZone();
		// cancel() acts like the back key, and the icon returns just as it does for the keep
		// answer.
		dialog.cancel();
		idle(300);
		assertEquals(View.VISIBLE, icon().getVisibility());
	}

	private void shake() {
		SensorManager sm = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
		Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The event carries a strong x reading alongside gravity's 9.8 on y, which the menu takes
		// as a shake.
		SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] { 25f, 9.8f, 0f })
				.setTimestamp(System.nanoTime()).build();
		// This only reaches listeners already registered with the SensorManager, so the icon must
		// be listening by this point.
		shadowOf(sm).sendSensorEventToListeners(event);
		idle(50);
	}

	@Test
	public void noDropZoneWithoutTheConfigFlag() throws Exception {
		menu().releaseViews();
		menu().destroy();
		// Rebuilds the menu by hand under a config without float_icon_hide; attachTo(null)
		// attaches it with no activity given.
		GameConfig.load(new JSONObject("{\"float_icon_hide\":false}"));
		FloatMenuManager menu = FloatMenuManager.getInstance(activity);
		menu.initViews();
		menu.attachTo(null);
		assertNull(menu.dropZone);
		drag(new int[] { screenWidth() / 2, 100 }, new int[] { screenWidth() / 2, menu.getRootHeight() - 5 });
		// nothing asks; the icon docks at the bottom
		assertEquals(View.VISIBLE, icon().getVisibility());
		// Without a zone, the release 5 pixels above the bottom only clamps the icon, so its top
		// is root height minus its height.
		assertEquals(menu.getRootHeight() - icon().getParams().height, icon().getParams().y);
	}

	@Test
	public void firstStartBuildsIconAgainOnceTheServersConfigIsHere() {
		int size = icon().getParams().width;
		menu().releaseViews();
		menu().destroy();
		// Clearing statics and saving an empty config make this start look like a first install
		// with no server config yet.
		TestUtil.reset();
		// a new player: nothing kept on the device yet
		InstallConfig.saveConfig(activity, "");
		GameConfig.load(null);
		BralaRoSDK.getInstance().start(activity, null, "client-1", server.getBaseUrl());
		// Before the server's config arrives the icon sits at x 0; the later dropZone is the sign
		// that the icon was built again from that config.
		assertEquals(0, icon().getParams().x);
		assertNull(menu().dropZone);
		TestUtil.idleUntil(() -> menu().dropZone != null);
		assertEquals(screenWidth() - size, icon().getParams().x);
		assertTrue(icon().isShown());
	}

	@Test
	public void idleIconTucksBehindItsSideAndComesOutForATouchOrAMessage() {
		HoverMenuView icon = icon();
		int size = icon.getParams().width;
		// 3.5 seconds untouched lets the idle tuck run: half the icon slides past the right edge
		// and it dims to half alpha.
		idle(3500);
		// docked right: half of it behind the right edge, dimmed
		assertEquals(size / 2f, icon.getTranslationX(), 0.5f);
		assertEquals(0.5f, icon.getAlpha(), 0.01f);
		// A touch 30 pixels inside the icon pulls it fully out at once; the cancel ends that
		// touch, and startIdleAnimation restarts the tuck timer.
		touch(icon, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				icon.getParams().x + 30, icon.getParams().y + 5);
		assertEquals(0f, icon.getTranslationX(), 0.01f);
		touch(icon, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
				icon.getParams().x + 30, icon.getParams().y + 5);
		icon.startIdleAnimation();
		idle(3500);
		assertEquals(size / 2f, icon.getTranslationX(), 0.5f);
		// a task message: the icon comes out and stays out beside its bubble
		menu().queueMsg(LevelMessage.fromJson(null, null));
		idle(3500);
		assertEquals(0f, icon.getTranslationX(), 0.01f);
		assertEquals(1f, icon.getAlpha(), 0.01f);
	}
}
