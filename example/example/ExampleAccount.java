package example;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.dialog.AccountDialog;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.MVMainActivity;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountRoutes;
import standin.PushServer;
import standin.TestUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example's account part: two account messages reach the logged-in player by push; the player
 * opens the account centre from the float menu, reads both, opens the profile page and comes back,
 * switches account, and logs in again with the saved account.
 */
final class ExampleAccount {
    private ExampleAccount() {
    }

    static void run(ExampleGameActivity game, PushServer push, standin.GameServer server) throws Exception {
        MobUser user = MobUserManager.getInstance().getCurrentUser();
        for (String title : new String[] {"Welcome, adventurer", "Server maintenance tonight"}) {
            int id = AccountRoutes.addMessage(server, user.getUserid(), "1", title, "<p>" + title + ".</p>",
                    System.currentTimeMillis() / 1000);
            JSONObject data = new JSONObject().put("int1", String.valueOf(id)).put("type", "1").put("method", "add")
                    .put("title", title).put("content", "<p>" + title + ".</p>")
                    .put("created_at", System.currentTimeMillis() / 1000).put("created_at_str", "");
            push.send(20007, new JSONObject().put("id", id).put("data", data));
        }
        View centre = openCentre(game);
        ListView list = (ListView) centre.findViewById(id("list_account_message"));
        TestUtil.idleUntil(() -> list.getAdapter().getCount() >= 2);
        System.out.println("example: account centre: " + text(centre, "text_account_name") + ", coins "
                + text(centre, "text_account_money") + ", " + list.getAdapter().getCount() + " messages");
        for (int i = 0; i < 2; i++) { // the first row is the next unread one
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            System.out.println("example: message opened: " + text(centre, "text_dialog_content"));
            if (i == 1) {
                ExampleRun.screenshot(game, new java.io.File("target/example-account.png"));
            }
            centre.findViewById(id("text_close")).performClick();
        }

        centre.findViewById(id("layout_new_account_info")).performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        MVMainActivity window = Robolectric.buildActivity(MVMainActivity.class, page).setup().get();
        System.out.println("example: profile page open: " + page.getStringExtra("URL"));
        window.findViewById(id("web_back")).performClick();
        System.out.println("example: back from the profile page, window closed: " + window.isFinishing());

        openCentre(game).findViewById(id("layout_new_account_change")).performClick();
        TestUtil.idleUntil(() -> MobUserManager.getInstance().getCurrentUser() == null);
        System.out.println("example: switched account: logged out");
        int popups = server.hits("/splash/popup").size();
        BralaRoSDK.getInstance().popLoginView();
        TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id("btn_login")) != null);
        ShadowDialog.getLatestDialog().findViewById(id("btn_login")).performClick();
        // The login's follow-ups (messages, then the login ad's request) are let finish before the next part.
        TestUtil.idleUntil(() -> MobUserManager.getInstance().getCurrentUser() != null
                && server.hits("/splash/popup").size() > popups);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        System.out.println("example: logged in again with the saved account "
                + MobUserManager.getInstance().getCurrentUser().getUserid());
    }

    /** The float menu's account item, as the player taps it. */
    private static View openCentre(ExampleGameActivity game) {
        game.getWindow().getDecorView().findViewById(id("tvAccount")).performClick();
        TestUtil.idleUntil(() -> centreDialog() != null);
        return centreDialog().getWindow().getDecorView();
    }

    private static AccountDialog centreDialog() {
        AccountDialog found = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AccountDialog && dialog.isShowing()) {
                found = (AccountDialog) dialog;
            }
        }
        return found;
    }

    private static int id(String name) {
        return ResourceUtil.getViewId(name);
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }
}
