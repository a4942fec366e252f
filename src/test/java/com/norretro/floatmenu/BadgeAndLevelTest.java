/*
 * Tests the floating menu's badges and messages. Unread counts from login show on the icon and the
 * account item. The first login of the day opens the panel for five seconds, and a bubble follows
 * ten minutes after each login. Level messages from /splash/level appear when the reported level
 * falls in their range, and task events queue their own messages. Private views are read from the
 * menu by field name, and time is moved on with idle so the delays can be checked.
 */
package com.norretro.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;
import com.ixrodex.sdk.EventDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountRoutes;
import standin.FloatMenuRoutes;
import standin.LoginRoutes;
import standin.TestUtil;

/**
 * Counts and the message bubble on the icon, and the level and task messages beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeAndLevelTest extends FloatMenuTestBase {

	private BadgeView bubble() {
		// Reads the menu's messageBubble field. It can be null before any bubble has been made,
		// and some checks allow for that.
		return field(menu(), "messageBubble");
	}

	private LevelMessageView levelView() {
		return field(menu(), "levelMsgView");
	}

	private TextView noteNum(HoverMenuView icon) {
		return field(icon, "noteNumText");
	}

	@Test
	public void unreadCountShowsOnIconAndAccountItem() {
		// two unread messages wait: their count comes with the login
		String userid = LoginRoutes.addEmailAccount(server, "una@example.com", "secret1").userid;
		// Message times are in seconds, so the milliseconds are divided by 1000.
		AccountRoutes.addMessage(server, userid, "1", "Hello", "First", System.currentTimeMillis() / 1000);
		AccountRoutes.addMessage(server, userid, "1", "Again", "Second", System.currentTimeMillis() / 1000);
		login("una@example.com");
		TestUtil.idleUntil(() -> icon().getNoteNum() == 2);
		assertEquals(2, ((FloatMenuTextView) item("tvAccount")).getNum());
		// During the five seconds the first-login panel is open, the number is hidden.
		idle(5000); // the first login's panel closes: the number shows again
		assertEquals(View.VISIBLE, noteNum(icon()).getVisibility());
		assertEquals("2", noteNum(icon()).getText().toString());
		menu().setAccountNum(3);
		menu().setServiceNum(2);
		menu().refreshBadges();
		// The icon shows the sum of both counts: 3 + 2 = 5.
		assertEquals("5", noteNum(icon()).getText().toString());
		// the number hides while the menu is open
		icon().performClick();
		assertEquals(View.GONE, noteNum(icon()).getVisibility());
		icon().performClick();
		assertEquals(View.VISIBLE, noteNum(icon()).getVisibility());
		menu().setServiceNum(0);
		menu().setAccountNum(0);
		// A total of 0 hides the number even while the menu is closed.
		assertEquals(View.GONE, noteNum(icon()).getVisibility());
	}

	@Test
	public void firstLoginOfDayOpensPanelFiveSecondsAndBubbleComesAfterTenMinutes() {
		login("hal@example.com");
		assertEquals(View.VISIBLE, panel().getVisibility());
		idle(5000);
		assertEquals(View.INVISIBLE, panel().getVisibility());
		idle(10 * 60 * 1000);
		assertEquals(View.VISIBLE, bubble().getVisibility());
		// Each source sets the bubble's level: 1 for the timed bubble, 2 for a level message, 3
		// for a task message.
		assertEquals(1, bubble().level);
		// its tap opens the clean panel with the prompt
		bubble().performClick();
		idle(300);
		assertEquals(View.VISIBLE, clean().getVisibility());
		assertEquals(View.GONE, bubble().getVisibility());

		// the second login of the day: no panel, but the bubble again after ten minutes
		BralaRoSDK.getInstance().logout();
		login("hal@example.com");
		// The panel stays closed on a second login the same day, but the ten-minute bubble still
		// comes.
		assertEquals(View.INVISIBLE, panel().getVisibility());
		idle(10 * 60 * 1000);
		assertEquals(View.VISIBLE, bubble().getVisibility());
	}

	private void addLevelMessage(int id, String content, String openParam) {
		long now = System.currentTimeMillis() / 1000;
		// Each message is active from an hour ago to an hour from now and covers levels 5 to 50.
		server.list(FloatMenuRoutes.LEVEL_LIST).add(FloatMenuRoutes.message(id, 1, now - 3600, now + 3600,
				"Level gift", content, 5, 50, 1, openParam));
	}

	private void reportLevel(int level) {
		BralaRoSDK.getInstance().reportRoleInfo("s1", "Server 1", "r1", "Hero", level, "mage", 100, 10);
		// The report's effects are posted to the main looper, so it is run briefly.
		idle(100);
	}

	/** Logs in, reports a first level and waits for /splash/level's messages to be kept. */
	private void loginAndFetchLevelMessages(String email) {
		login(email);
		// Six seconds pass so the first-login panel has closed before the level is reported.
		idle(6000);
		reportLevel(4);
		// Waits for exactly one /splash/level call and for the cache to hold one entry for each
		// message on the server.
		TestUtil.idleUntil(() -> server.hits("/splash/level").size() == 1
				&& LevelMessage.loadCache(activity).length() == server.list(FloatMenuRoutes.LEVEL_LIST).size());
		idle(300);
	}

	@Test
	public void reportedLevelBringsMessageWhoseTapOpensItsAction() {
		addLevelMessage(71, "Reach <b>level 10</b> for a gift", "http://level.example/a");
		addLevelMessage(72, "Your guild waits", "http://level.example/b");
		loginAndFetchLevelMessages("ida@example.com");
		// level 4 is below both messages' range
		assertTrue(bubble() == null || bubble().getVisibility() != View.VISIBLE);

		reportLevel(6);
		assertEquals(View.VISIBLE, bubble().getVisibility());
		assertEquals(2, bubble().level);
		bubble().performClick();
		idle(300);
		LevelMessageView view = levelView();
		assertEquals(View.VISIBLE, view.getVisibility());
		LevelMessage shown = view.getLevelMsg();
		TextView text = (TextView) view.findViewById(ResourceUtil.getViewId("level_msg_text"));
		assertTrue(text.getText().length() > 0);

		text.performClick();
		idle(300);
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertNotNull(opened);
		// Tapping the text opens the message's openParam as the intent's data and hides the view.
		assertEquals(shown.openParam, opened.getDataString());
		assertEquals(View.GONE, view.getVisibility());

		// the next level brings the other message; the read one doesn't come again
		reportLevel(7);
		assertEquals(View.VISIBLE, bubble().getVisibility());
		bubble().performClick();
		idle(300);
		// A message that has been read is not offered again, so level 7 brings the other message.
		assertFalse(shown.id == levelView().getLevelMsg().id);
	}

	@Test
	public void notAgainTodayHoldsForTheDay() {
		addLevelMessage(81, "First", "http://level.example/1");
		addLevelMessage(82, "Second", "http://level.example/2");
		loginAndFetchLevelMessages("joe@example.com");
		reportLevel(6);
		bubble().performClick();
		idle(300);
		levelView().findViewById(ResourceUtil.getViewId("not_show_again_btn")).performClick();
		idle(300);
		// The not-again-today button asks for confirmation first.
		assertTrue(latestDialog().isShowing());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, levelView().getVisibility());
		// Confirming hides the view and marks the day, so level 7 brings no bubble afterwards.
		assertTrue(LevelMessageView.isShownToday(activity));

		reportLevel(7);
		assertTrue(bubble().getVisibility() != View.VISIBLE);
	}

	private void answer(int button) {
		((AlertDialog) latestDialog()).getButton(button).performClick();
		idle(300);
	}

	@Test
	public void cancelOnNotAgainTodayKeepsTheMessage() {
		addLevelMessage(83, "Stay", "http://level.example/3");
		loginAndFetchLevelMessages("liv@example.com");
		reportLevel(6);
		bubble().performClick();
		idle(300);
		levelView().findViewById(ResourceUtil.getViewId("not_show_again_btn")).performClick();
		idle(300);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Cancelling keeps the message on screen and leaves the day unmarked.
		assertEquals(View.VISIBLE, levelView().getVisibility());
		assertFalse(LevelMessageView.isShownToday(activity));
	}

	@Test
	public void levelMessageWithNoUpperGradeIsPicked() {
		long now = System.currentTimeMillis() / 1000;
		server.list(FloatMenuRoutes.LEVEL_LIST).add(FloatMenuRoutes.message(75, 1, now - 3600, now + 3600,
				"Level gift", "From level 5 on", 5, 0, 1, "http://level.example/c"));
		loginAndFetchLevelMessages("lea@example.com");
		// An upper bound of 0 means no upper limit, so level 60 is still in range from level 5.
		reportLevel(60);
		assertNotNull(bubble());
		assertEquals(View.VISIBLE, bubble().getVisibility());
	}

	private JSONObject taskEvent(int id, String content, int openType) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		JSONObject data = new JSONObject().put("title", "Task").put("content", content).put("open_type", openType);
		// A task event with status 1 that started a minute ago and ends in an hour, so it is
		// active now.
		return new JSONObject().put("status", 1).put("id", id).put("task_id", "task-" + id)
				.put("started_at", now - 60).put("ended_at", now + 3600).put("data", data);
	}

	@Test
	public void taskEventsQueueTheirMessages() throws Exception {
		loginAndFetchLevelMessages("kim@example.com");
		EventDispatcher.INSTANCE.dispatch(20006, taskEvent(91, "Defeat 10 slimes", 9));
		// Events of type 20006 and 20009 both queue a message. The bubble takes level 3 for task
		// messages.
		EventDispatcher.INSTANCE.dispatch(20009, taskEvent(92, "Open the chest", 9));
		idle(100);
		assertEquals(View.VISIBLE, bubble().getVisibility());
		assertEquals(3, bubble().level);

		bubble().performClick();
		idle(300);
		// Messages are shown in the order they came, so 91 comes before 92.
		assertEquals(91, levelView().getLevelMsg().id);
		// one still queued: the bubble stays
		assertEquals(View.VISIBLE, bubble().getVisibility());
		// its text runs the action (9: the clean panel)
		levelView().findViewById(ResourceUtil.getViewId("level_msg_text")).performClick();
		idle(300);
		assertEquals(View.VISIBLE, clean().getVisibility());

		bubble().performClick();
		idle(300);
		assertEquals(92, levelView().getLevelMsg().id);
		// The bubble hides once the last queued message has been taken.
		assertEquals(View.GONE, bubble().getVisibility());

		// an ended task withdraws its kept message
		assertTrue(LevelMessage.loadCache(activity).has("92"));
		// The same task with status 0 removes its message from the cache.
		EventDispatcher.INSTANCE.dispatch(20006, taskEvent(92, "Open the chest", 9).put("status", 0));
		idle(100);
		assertFalse(LevelMessage.loadCache(activity).has("92"));
	}

	@Test
	public void taskEventWithoutTitleIsKeptForALevelChange() throws Exception {
		loginAndFetchLevelMessages("max@example.com");
		JSONObject event = taskEvent(93, "Collect herbs", 9);
		// Without a title the message is kept in the cache for a later level change, but no bubble
		// is shown.
		event.getJSONObject("data").remove("title");
		EventDispatcher.INSTANCE.dispatch(20006, event);
		idle(100);
		assertTrue(LevelMessage.loadCache(activity).has("93"));
		assertTrue(bubble() == null || bubble().getVisibility() != View.VISIBLE);
	}
}
