package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.dialog.AccountDialog2;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import standin.TestUtil;

/**
 * The example's login part: the game asks for login; the player mistypes the email once, registers
 * a new email account, logs out, and logs in with it again (the saved account on the login page).
 * The player stays logged in for the next parts.
 */
final class ExampleLogin {
    private ExampleLogin() {
    }

    static void run(ExampleGameActivity game) throws Exception {
        open();
        type("account_edit", "new.player@example");
        type("passwd_edit", "secret1");
        click("btn_login");
        System.out.println("example: malformed email \"new.player@example\" -> tip \"" + tip() + "\"");
        ExampleRun.screenshot(game, new File("target/example-login.png"));

        click("text_register");
        ((CheckBox) find("policy_checkbox")).setChecked(true);
        type("account_edit", "new.player@example.com");
        type("passwd_edit", "secret1");
        type("commit_passwd_edit", "secret1");
        System.out.println("example: register page \"" + top().getClass().getSimpleName() + "\", policy ticked, Register");
        click("btnRegister");
        TestUtil.idleUntil(() -> user() != null && !dialog().isShowing());
        System.out.println("example: registered and logged in as " + user().getEmail() + " (type " + user().getType() + ")");

        BralaRoSDK.getInstance().logout();
        System.out.println("example: logged out, current user " + user());

        open();
        System.out.println("example: login page shows the saved account \""
                + ((EditText) find("account_edit")).getText() + "\" -> Login");
        click("btn_login");
        TestUtil.idleUntil(() -> user() != null && !dialog().isShowing());
        System.out.println("example: logged in: " + user().getEmail() + " userid " + user().getUserid());
    }

    private static MobUser user() {
        return MobUserManager.getInstance().getCurrentUser();
    }

    private static void open() {
        BralaRoSDK.getInstance().popLoginView();
        TestUtil.idleUntil(() -> dialog() != null && dialog().isShowing() && find("btn_login") != null);
    }

    /** The account dialog shown last. */
    private static AccountDialog2 dialog() {
        AccountDialog2 last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            last = d instanceof AccountDialog2 ? (AccountDialog2) d : last;
        }
        return last;
    }

    /** The page on top of the dialog's stack. */
    private static View top() {
        ViewGroup pages = (ViewGroup) dialog().findViewById(ResourceUtil.getViewId("container_view"));
        return pages.getChildAt(pages.getChildCount() - 1);
    }

    private static View find(String id) {
        return top().findViewById(ResourceUtil.getViewId(id));
    }

    private static void type(String id, String text) {
        ((EditText) find(id)).setText(text);
    }

    private static void click(String id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String tip() {
        TextView tips = (TextView) top().findViewWithTag("122454124");
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
    }
}
