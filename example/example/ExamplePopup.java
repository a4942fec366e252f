package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.dialog.FullDialog;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.NoticeDialog;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.GameServer;
import standin.PopupRoutes;
import standin.TestUtil;

/**
 * The example's popup part: the stand-in server holds a welcome ad (shown after login) and an exit
 * ad. The player closes the welcome; the game's exit call shows the exit ad, whose "continue"
 * keeps the game running; at the very end of the example its "exit" ends the game.
 */
final class ExamplePopup {
    private static JSONObject exitAd;

    private ExamplePopup() {
    }

    /** Before login: the server's popups. */
    static void setup(GameServer server) throws Exception {
        PopupRoutes.popup(server, 1, "1", "1", "Welcome");
        exitAd = PopupRoutes.popup(server, 2, "2", "2", "Leaving already?");
    }

    /** After login: the ad dialog (one per login), then the exit ad and "continue". */
    static void run(ExampleGameActivity game) throws Exception {
        FullDialog ad = nextAd(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the login notice comes a second later
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NoticeDialog && dialog.isShowing()) {
                dialog.findViewById(ResourceUtil.getViewId("btn_notice_close")).performClick();
                System.out.println("example: the login notice over the ad: closed");
            }
        }
        ViewPager pager = (ViewPager) ad.findViewById(ResourceUtil.getViewId("adv_pager"));
        System.out.println("example: ad dialogs open after login: " + open() + "; the top one has "
                + pager.getAdapter().getCount() + " picture page(s), buttons " + buttons(ad));
        ExampleRun.screenshot(game, new File("target/example-popup.png"));
        for (int tries = open(); tries > 0 && open() > 0; tries--) {
            lastAd().findViewById(ResourceUtil.getViewId("text_no_more")).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        System.out.println("example: \"not again today\" chosen, ad dialogs still open: " + open());

        FullDialog exit = exitAd();
        System.out.println("example: exit ad: \"" + text(exit, "text_content") + "\", buttons " + buttons(exit));
        exit.findViewById(ResourceUtil.getViewId("text_no_more")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("example: continue chosen, exit ad open: " + exit.isShowing() + ", game finishing: "
                + game.isFinishing());
    }

    /** Last of the example: the exit ad again, and "exit". */
    static void exit(ExampleGameActivity game) throws Exception {
        FullDialog exit = exitAd();
        exit.findViewById(ResourceUtil.getViewId("btn_show_ad_income")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("example: exit chosen, game finishing: " + game.isFinishing());
    }

    /** The game's exit call; the exit ad is for the player's state (with or without a role). */
    private static FullDialog exitAd() throws Exception {
        boolean role = !TextUtils.isEmpty(MobUserManager.getInstance().getCurrentUser().getRoleId());
        exitAd.getJSONObject("data").put("open_user_state", role ? 3 : 0);
        int before = open();
        BralaRoSDK.getInstance().exitGame();
        return nextAd(before);
    }

    /** Waits for one more ad dialog to be open. */
    private static FullDialog nextAd(int open) {
        TestUtil.idleUntil(() -> open() > open);
        return lastAd();
    }

    private static int open() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog instanceof FullDialog && dialog.isShowing() ? 1 : 0;
        }
        return count;
    }

    /** The open ad dialog shown last. */
    private static FullDialog lastAd() {
        FullDialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            last = dialog instanceof FullDialog && dialog.isShowing() ? (FullDialog) dialog : last;
        }
        return last;
    }

    private static String buttons(Dialog dialog) {
        return "\"" + text(dialog, "text_no_more") + "\" / \"" + text(dialog, "btn_show_ad_income") + "\"";
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtil.getViewId(id))).getText().toString();
    }
}
