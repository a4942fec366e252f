/*
 * Tests the game's Facebook calls (sharing a link, inviting friends through a picker) and the
 * SDK's Facebook reward dialog under Robolectric, against a local GameServer. setUp clears the
 * Facebook login, starts the server with account u1, starts the SDK, waits until the API and
 * Facebook page URLs are fetched, and then makes u1 the current user. Share and invite calls start
 * an MVMainActivity window through an Intent, and the Facebook result is delivered only once that
 * window is built, so openStartedWindow must follow each such call. Every callback appends one
 * line to told, and the tests compare its string form.
 */
package com.bralaro.sdks.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.MVMainActivity;
import com.bralaro.util.ResourceUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Account;
import standin.GameServer;
import standin.TestUtil;

/**
 * The game's Facebook calls (share, invite with the friend picker) and the SDK's Facebook dialog,
 * against the Facebook stand-in and the stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookFeaturesTest {
    private GameServer server;
    private Activity game;
    /**
     * Lines written by the share and invite callbacks in call order. List.toString renders them as
     * "[a, b]", which is the form the assertions use.
     */
    private final List<String> told = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Each test starts with no Facebook login, so share and like must go through LoginManager
        // unless the test sets a token itself.
        AccessToken.setCurrentAccessToken(null);
        server = new GameServer().start();
        server.accounts.put("u1", new Account("u1", "a@b.c", "x", "t1", "1"));
        server.config.put("fbUrl", "http://fb.example/game");
        game = TestUtil.startSdk(server, TestUtil.LISTENER);
        // The like test compares the web window's URL with the fbUrl put into the config above, so
        // that URL must be fetched before any test runs.
        TestUtil.idleUntil(() -> ServerConfig.getApiUrl().length() > 0 && MobUserManager.getInstance().getFbUrl().length() > 0);
        JSONObject data = new JSONObject().put("userid", "u1").put("token", "t1");
        // Builds the user from a reply shaped {status:1, data:{userid, token}} that matches
        // account u1 on the server, so reward requests are sent as u1.
        MobUserManager.getInstance().setCurrentUser(new MobUser(new JSONObject().put("status", 1).put("data", data)));
    }

    @After
    public void tearDown() {
        TestUtil.reset();
        server.stop();
    }

    /** Opens the SDK window the last call started, as Android would. */
    private MVMainActivity openStartedWindow(Activity from) {
        // getNextStartedActivity removes the oldest pending Intent. If no window was started it
        // returns null and building the activity fails, so call this only after a call that starts
        // a window.
        Intent intent = shadowOf(from).getNextStartedActivity();
        MVMainActivity window = Robolectric.buildActivity(MVMainActivity.class, intent).setup().get();
        // Runs work posted during the window's setup, so callbacks have fired before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    /**
     * A fixed 720x1280 measure and layout makes ListViews create their row views. Without it,
     * getChildCount stays 0 and getChildAt returns null.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /**
     * Records "posted <id>" on success, "error <message>" on a failure and "cancel" on a cancel.
     */
    private FbShareCallback shareCallback() {
        return new FbShareCallback() {
            public void onShareFinish(FacebookException error, String postId) {
                told.add(error == null ? "posted " + postId : "error " + error.getMessage());
            }

            public void onShareCancel() {
                told.add("cancel");
            }
        };
    }

    @Test
    public void shareLogsInThenSharesTheGivenLink() {
        // No token is set, so the share needs the login queued here. The call leads to two
        // windows, which are opened in order below before the share result arrives.
        LoginManager.setNextLoginSuccess("tok", "fb-1");
        ShareDialog.setNextShareSuccess("post-1");
        BralaRoSDK.getInstance().shareToFacebook("Title", "Desc", "http://link.example/", "http://img.example/a.png",
                shareCallback());
        openStartedWindow(game);
        openStartedWindow(game);

        assertEquals("[posted post-1]", told.toString());
        assertEquals("http://link.example/", ShareDialog.getLastShared().getContentUrl().toString());
        assertEquals("Title", ShareDialog.getLastShared().getContentTitle());
        assertEquals("Desc", ShareDialog.getLastShared().getContentDescription());
    }

    @Test
    public void shareCancelAndErrorReachTheGame() {
        // With a current token, each openShareWindow starts exactly one window, and each is opened
        // straight after its call.
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "fb-1"));
        FacebookManager.getInstance().openShareWindow(game, "http://l/", "T", "D", "", shareCallback());
        // No share result is queued for this first window, and the expected "cancel" entry shows
        // that it ends as a cancel.
        openStartedWindow(game);
        // The error is queued only after the first window has run, so it applies to the second
        // share alone.
        ShareDialog.setNextShareError("network");
        FacebookManager.getInstance().openShareWindow(game, "http://l/", "T", "D", "", shareCallback());
        openStartedWindow(game);

        assertEquals("[cancel, error network]", told.toString());
        // The image argument was "", and the last share's image URL is null, so an empty image
        // string is treated as no image.
        assertNull(ShareDialog.getLastShared().getImageUrl());
    }

    /**
     * Sets a token, gives GraphRequest three friends f1, f2 and f3 (each with id, name and a
     * nested picture.data.url on the local server), and starts an invite whose two callback
     * overloads record the message and the ids. It then waits for the FriendPickerDialog and lays
     * it out so its rows exist.
     */
    private FriendPickerDialog openPicker() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "fb-1"));
        JSONArray friends = new JSONArray();
        for (String id : new String[] {"f1", "f2", "f3"}) {
            friends.put(new JSONObject().put("id", id).put("name", "Name " + id)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", server.getBaseUrl() + "/none.png"))));
        }
        GraphRequest.setFriends(friends);
        BralaRoSDK.getInstance().inviteFacebookFriends("Join me", new FbInviteCallback() {
            public void onInviteFinish(String message) {
                told.add("message " + message);
            }

            public void onInviteFinish(String[] friendIds) {
                told.add("ids " + Arrays.toString(friendIds));
            }
        });
        // The picker is shown only after the friends load, so the test polls instead of asserting
        // at once.
        TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FriendPickerDialog);
        FriendPickerDialog picker = (FriendPickerDialog) ShadowDialog.getLatestDialog();
        layout(picker.getWindow().getDecorView());
        return picker;
    }

    @Test
    public void inviteSendsTheRequestToTheChosenFriends() throws Exception {
        FriendPickerDialog picker = openPicker();
        ListView list = (ListView) picker.findViewById(ResourceUtil.getViewId("friend_list"));
        assertEquals(3, list.getChildCount());
        // Row 1 is f2, and the expected recipients are f1 and f3. So every friend starts chosen,
        // and a click takes that friend out.
        list.getChildAt(1).performClick();
        picker.findViewById(ResourceUtil.getViewId("done_btn")).performClick();
        // Done closes the picker before the request window opens.
        assertFalse(picker.isShowing());

        // The result must be queued before the window is built, because the request is delivered
        // while it opens.
        GameRequestDialog.setNextRequestSuccess("req-1");
        openStartedWindow(game);

        assertEquals(Arrays.asList("f1", "f3"), GameRequestDialog.getLastRequest().getRecipients());
        assertEquals("Join me", GameRequestDialog.getLastRequest().getMessage());
        // Both callback overloads fire: first with the message, then with the chosen ids.
        assertEquals("[message Join me, ids [f1, f3]]", told.toString());
        assertEquals(ResourceUtil.getString("vsgm_tony_invited"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptySelectionOpensNothingAndBackCancels() throws Exception {
        FriendPickerDialog picker = openPicker();
        ListView list = (ListView) picker.findViewById(ResourceUtil.getViewId("friend_list"));
        // Clicking all three rows takes every friend out. Done with an empty selection then starts
        // no window.
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).performClick();
        }
        picker.findViewById(ResourceUtil.getViewId("done_btn")).performClick();
        assertNull(shadowOf(game).getNextStartedActivity());

        // A second picker in the same test: back closes it, starts no window and calls no
        // callback.
        picker = openPicker();
        picker.findViewById(ResourceUtil.getViewId("back_btn")).performClick();
        assertFalse(picker.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(told.isEmpty());
    }

    /**
     * Seeds like task l1 (count 10, state 1) and share task s1 with its link, then shows the
     * dialog. It waits until the server has seen one /facebook/inviteList request, idles so the
     * replies reach the views, and lays the dialog out.
     */
    private Dialog openFacebookDialog() throws Exception {
        server.list("fb_like").add(new JSONObject().put("id", "l1").put("count", 10).put("reward", "10 gems")
                .put("description", "Like rules").put("state", 1));
        server.list("fb_share").add(new JSONObject().put("id", "s1").put("reward", "5 gems").put("title", "Play")
                .put("description", "Share rules").put("link", "http://game.example/"));
        BralaRoSDK.getInstance().showFacebookDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestUtil.idleUntil(() -> server.hits("/facebook/inviteList").size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        layout(dialog.getWindow().getDecorView());
        return dialog;
    }

    @Test
    public void facebookDialogTabsAndRewardsClaimedOnce() throws Exception {
        Dialog dialog = openFacebookDialog();
        ViewPager pager = (ViewPager) dialog.findViewById(ResourceUtil.getViewId("fb_pager"));
        ((RadioButton) dialog.findViewById(ResourceUtil.getViewId("radio_invite"))).setChecked(true);
        // The radio buttons move the ViewPager: invite selects page 2 and like selects page 0.
        assertEquals(2, pager.getCurrentItem());
        ((RadioButton) dialog.findViewById(ResourceUtil.getViewId("radio_like"))).setChecked(true);
        assertEquals(0, pager.getCurrentItem());

        View claim = dialog.findViewById(ResourceUtil.getViewId("like_reward_btn"));
        // l1 was seeded with state 1, and its claim button starts enabled.
        assertTrue(claim.isEnabled());
        claim.performClick();
        // The button is disabled once the claim reply is handled. The single likeReward hit below
        // shows the reward was asked for once.
        TestUtil.idleUntil(() -> !claim.isEnabled());
        assertEquals(ResourceUtil.getString("vsgm_tony_fb_claimed"),
                ((TextView) dialog.findViewById(ResourceUtil.getViewId("like_result_text"))).getText().toString());
        assertEquals(1, server.hits("/facebook/likeReward").size());

        dialog.findViewById(ResourceUtil.getViewId("close_btn")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inviteTabShowsItsRewardNotYetReached() throws Exception {
        // Invite task i1 needs 3 invites and has state 0. Its row shows "3 friends invited" and
        // the reward text, and its claim button is disabled.
        server.list("fb_invite").add(new JSONObject().put("id", "i1").put("count", 3).put("reward", "20 gems")
                .put("description", "Invite 3 friends").put("state", 0));
        Dialog dialog = openFacebookDialog();
        ((RadioButton) dialog.findViewById(ResourceUtil.getViewId("radio_invite"))).setChecked(true);
        // Laid out again after the tab change, so the invite list has row views.
        layout(dialog.getWindow().getDecorView());
        View row = ((ListView) dialog.findViewById(ResourceUtil.getViewId("invite_list"))).getChildAt(0);
        assertEquals("3 friends invited", ((TextView) row.findViewById(ResourceUtil.getViewId("invite_count_text"))).getText().toString());
        assertEquals("20 gems", ((TextView) row.findViewById(ResourceUtil.getViewId("invite_reward_text"))).getText().toString());
        assertFalse(row.findViewById(ResourceUtil.getViewId("invite_reward_btn")).isEnabled());
    }

    @Test
    public void likeOpensTheGamePageAfterLoginAndShareClaimsItsReward() throws Exception {
        Dialog dialog = openFacebookDialog();
        // With no token, like logs in first and then starts a window with winType "Web" on the
        // fbUrl from the config. That Intent is only inspected here, not opened.
        LoginManager.setNextLoginSuccess("tok", "fb-1");
        dialog.findViewById(ResourceUtil.getViewId("like_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals("Web", web.getStringExtra("winType"));
        assertEquals("http://fb.example/game", web.getStringExtra("URL"));

        ShareDialog.setNextShareSuccess("post-2");
        // Share uses task s1's link. After the share succeeds, a share reward request goes to the
        // server.
        dialog.findViewById(ResourceUtil.getViewId("share_btn")).performClick();
        openStartedWindow(game);
        TestUtil.idleUntil(() -> server.hits("/facebook/shareReward").size() == 1);
        assertEquals("http://game.example/", ShareDialog.getLastShared().getContentUrl().toString());
    }

    @Test
    public void failedListLoadOffersRetry() throws Exception {
        // The first likeList request gets a 500, so the retry button shows. Clicking it sends a
        // second request, and the success hides the button again.
        server.failNext("/facebook/likeList", 500);
        Dialog dialog = openFacebookDialog();
        View retry = dialog.findViewById(ResourceUtil.getViewId("fb_retry_btn"));
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        TestUtil.idleUntil(() -> server.hits("/facebook/likeList").size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void rulesAfterAFailedInviteListKeepTheRetryRow() throws Exception {
        // After a failed invite list, the rules button opens no new dialog, and the reload row
        // keeps its retry text.
        server.failNext("/facebook/inviteList", 500);
        Dialog dialog = openFacebookDialog();
        ((RadioButton) dialog.findViewById(ResourceUtil.getViewId("radio_invite"))).setChecked(true);
        layout(dialog.getWindow().getDecorView());
        dialog.findViewById(ResourceUtil.getViewId("invite_desc_btn")).performClick();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(ResourceUtil.getString("vsgm_tony_fb_retry"),
                ((TextView) dialog.findViewById(ResourceUtil.getViewId("invite_reload_btn"))).getText().toString());
    }

    @Test
    public void refusedClaimShowsTheRefusal() throws Exception {
        Dialog dialog = openFacebookDialog();
        // Marks l1 as claimed on the server after the dialog has loaded, so the button is still
        // enabled but the server refuses the claim and a refusal toast is shown.
        server.accounts.get("u1").extra.put("fb_claimed", "l1");
        dialog.findViewById(ResourceUtil.getViewId("like_reward_btn")).performClick();
        TestUtil.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ResourceUtil.getString("vsgm_tony_fb_reward_refused"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activityResultsReachTheCallbackManagerOfTheFacebookLogin() throws Exception {
        Dialog dialog = openFacebookDialog();
        // The like login replaces the callback manager, so the manager held before the click is a
        // different object from the one after it.
        CallbackManager earlier = FacebookManager.getInstance().getCallbackManager();
        LoginManager.setNextLoginSuccess("tok", "fb-1");
        dialog.findViewById(ResourceUtil.getViewId("like_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CallbackManager.CallbackManagerImpl login = (CallbackManager.CallbackManagerImpl) FacebookManager.getInstance().getCallbackManager();
        assertNotSame(earlier, login);
        // A callback registered for request code 64206 on the new manager receives the result
        // passed to BralaRoSDK.onActivityResult. RESULT_OK is -1, hence "result -1".
        login.registerCallback(64206, (resultCode, data) -> told.add("result " + resultCode));
        BralaRoSDK.getInstance().onActivityResult(64206, Activity.RESULT_OK, null);
        assertEquals("[result -1]", told.toString());
    }
}
