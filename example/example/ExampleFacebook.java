package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralaro.sdks.facebook.FbInviteCallback;
import com.bralaro.sdks.facebook.FbShareCallback;
import com.bralaro.sdks.facebook.FriendPickerDialog;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.MVMainActivity;
import com.bralaro.util.ResourceUtil;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.norretro.facebook.FacebookInviteDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import standin.GameServer;
import standin.TestUtil;

/**
 * The example's Facebook part (the Facebook stand-in answers as set here): the game shares a link,
 * invites two of three friends from the friend picker, and opens the Facebook dialog's pages.
 */
final class ExampleFacebook {
    private ExampleFacebook() {
    }

    static void run(ExampleGameActivity game, GameServer server) throws Exception {
        while (shadowOf(game).getNextStartedActivity() != null) {
            // windows of earlier steps: not this step's
        }
        final int[] told = new int[1];
        LoginManager.setNextLoginSuccess("fb-token", "fb-42");
        ShareDialog.setNextShareSuccess("post-1");
        BralaRoSDK.getInstance().shareToFacebook("Example game", "Come and play", "http://game.example/", "", new FbShareCallback() {
            public void onShareFinish(FacebookException error, String postId) {
                told[0]++;
                System.out.println("game: onShareFinish " + (error == null ? "post " + postId : error.getMessage()));
            }

            public void onShareCancel() {
                told[0]++;
                System.out.println("game: onShareCancel");
            }
        });
        openWindowsUntil(game, () -> told[0] == 1);

        JSONArray friends = new JSONArray();
        for (String name : new String[] {"Ann", "Ben", "Cat"}) {
            friends.put(new JSONObject().put("id", "fb-" + name).put("name", name).put("picture", new JSONObject()
                    .put("data", new JSONObject().put("url", server.getBaseUrl() + "/none.png"))));
        }
        GraphRequest.setFriends(friends);
        BralaRoSDK.getInstance().inviteFacebookFriends("Join me in the example game", new FbInviteCallback() {
            public void onInviteFinish(String message) {
                System.out.println("game: onInviteFinish \"" + message + "\"");
            }

            public void onInviteFinish(String[] friendIds) {
                told[0]++;
                System.out.println("game: onInviteFinish " + Arrays.toString(friendIds));
            }
        });
        TestUtil.idleUntil(() -> last(FriendPickerDialog.class) != null);
        Dialog picker = last(FriendPickerDialog.class);
        ListView list = (ListView) layout(picker).findViewById(id("friend_list"));
        System.out.println("example: friend picker: " + texts(list, new StringBuilder()) + "; the player unticks Ben");
        list.getChildAt(1).performClick();
        ExampleRun.screenshot(game, new File("target/example-facebook.png"));
        GameRequestDialog.setNextRequestSuccess("request-1");
        picker.findViewById(id("done_btn")).performClick();
        openWindowsUntil(game, () -> told[0] == 2);
        System.out.println("example: game request to " + GameRequestDialog.getLastRequest().getRecipients()
                + ", toast \"" + ShadowToast.getTextOfLatestToast() + "\"");

        server.list("fb_like").add(new JSONObject().put("id", "l1").put("count", 10).put("reward", "10 gems")
                .put("description", "Reach 10 likes").put("state", 1));
        server.list("fb_share").add(new JSONObject().put("id", "s1").put("reward", "5 gems").put("title", "Play")
                .put("description", "Share once a day").put("link", "http://game.example/"));
        server.list("fb_invite").add(new JSONObject().put("id", "i1").put("count", 3).put("reward", "20 gems")
                .put("description", "Invite 3 friends").put("state", 0));
        BralaRoSDK.getInstance().showFacebookDialog();
        TestUtil.idleUntil(() -> server.hits("/facebook/inviteList").size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = last(FacebookInviteDialog.class);
        ViewPager pager = (ViewPager) dialog.findViewById(id("fb_pager"));
        for (String tab : new String[] {"radio_like", "radio_share", "radio_invite"}) {
            RadioButton button = (RadioButton) dialog.findViewById(id(tab));
            button.setChecked(true);
            layout(dialog);
            View page = null;
            for (int i = 0; i < pager.getChildCount(); i++) { // the page on screen
                page = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : page;
            }
            System.out.println("example: Facebook dialog, " + button.getText() + " tab: " + texts(page, new StringBuilder()));
        }
        dialog.findViewById(id("close_btn")).performClick();
        System.out.println("example: Facebook dialog closed: " + !dialog.isShowing());
    }

    /** Opens the SDK windows the calls start (Android would), until the game is told. */
    private static void openWindowsUntil(ExampleGameActivity game, java.util.function.BooleanSupplier told) {
        TestUtil.idleUntil(() -> {
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null) {
                Robolectric.buildActivity(MVMainActivity.class, next).setup();
            }
            return told.getAsBoolean();
        });
    }

    private static Dialog last(Class<? extends Dialog> type) {
        Dialog last = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            last = type.isInstance(shown) ? shown : last;
        }
        return last;
    }

    private static View layout(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    private static int id(String name) {
        return ResourceUtil.getViewId(name);
    }

    /** The texts shown in view, "|" between them. */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown()) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText()).append(view.isEnabled() ? "" : " (off)");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
