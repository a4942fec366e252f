/*
 * Base for the login-flow tests. Before each test it starts a GameServer and the SDK, with a
 * listener that writes "login:<userid>", "logout" or "cancel" into told, and waits until the login
 * URL is known. The helpers drive the main looper with Robolectric's clock: click and openLogin
 * idle 300 ms, and until waits for a condition and then idles 400 ms. Pages are found as children
 * of the account dialog's container_view, and the page on top is the last child. After each test
 * the SDK is reset and the server stopped.
 */
package com.norretro.sdkview;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaro.account.po.MobUser;
import com.bralaro.dialog.AccountPagesDialog;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.BralaRoSDKListener;
import com.bralaro.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import standin.TestUtil;

/**
 * Starts the SDK as the game does against the stand-in game server and drives the account
 * dialog's pages like a player.
 */
public abstract class LoginTestBase {

    protected GameServer server;
    protected Activity activity;
    /** what the game was told: "login:<userid>", "logout", "cancel" */
    protected final List<String> told = new ArrayList<String>();

    @Before
    public void startSdk() throws Exception {
        server = new GameServer().start();
        activity = TestUtil.startSdk(server, new BralaRoSDKListener() {
            @Override
            public void didLoginSuccess(MobUser mobUser) {
                told.add("login:" + mobUser.getUserid());
            }

            @Override
            public void didLogout() {
                told.add("logout");
            }

            @Override
            public void didCancel() {
                told.add("cancel");
            }
        });
        // Waits until the SDK has its login URL, so the first login request in a test has
        // somewhere to go.
        TestUtil.idleUntil(() -> ServerConfig.getLoginUrl().length() > 0);
    }

    @After
    public void stopSdk() {
        // Resets the SDK before stopping the server it talks to.
        TestUtil.reset();
        server.stop();
    }

    /** Runs the main looper, letting posted animations and delays pass. */
    protected void idle(long ms) {
        // idleFor moves the paused main-looper clock forward by ms and runs every posted task that
        // falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, then lets delayed steps (300 ms) pass. */
    protected void until(java.util.function.BooleanSupplier condition) {
        TestUtil.idleUntil(condition);
        // 400 ms is more than the 300 ms delays, so any step posted when the condition became true
        // has also run.
        idle(400);
    }

    /** The account dialog shown last. */
    protected AccountPagesDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog backward, so a later account dialog wins; returns
        // null if none was shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AccountPagesDialog) {
                return (AccountPagesDialog) shown.get(i);
            }
        }
        return null;
    }

    protected MobUser currentUser() {
        return com.bralaro.account.MobUserManager.getInstance().getCurrentUser();
    }

    /** Logs in with email and password from the login page and waits for the game to hear of it. */
    protected void loginByEmail(String email, String password) {
        openLogin();
        type("account_edit", email);
        type("passwd_edit", password);
        click("btn_login");
        // Waits for the current user and for the listener to report that same user, so tests can
        // check either one.
        until(() -> currentUser() != null && told.contains("login:" + currentUser().getUserid()));
    }

    protected void openLogin() {
        BralaRoSDK.getInstance().popLoginView();
        // 300 ms lets the dialog come up; the assert then fails at once if it never appeared.
        idle(300);
        assertNotNull(dialog());
    }

    /** The page on top of the dialog's stack. */
    protected View top() {
        ViewGroup container = (ViewGroup) dialog().findViewById(ResourceUtil.getViewId("container_view"));
        // Pages are stacked as children of container_view, so the last child is the one on top.
        return container.getChildAt(container.getChildCount() - 1);
    }

    protected View view(String id) {
        View v = top().findViewById(ResourceUtil.getViewId(id));
        // The id is the assert message, so a failure names the view that could not be found.
        assertNotNull(id, v);
        return v;
    }

    protected void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void click(String id) {
        view(id).performClick();
        // Each click idles 300 ms, letting page changes and validation tips take effect before the
        // next step.
        idle(300);
    }

    protected String tip() {
        // The tip view is found by its tag; a hidden tip reads as "", so tests compare against the
        // expected text, or "" when there is no tip.
        TextView tips = (TextView) top().findViewWithTag("122454124");
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
    }

    protected String text(String stringName) {
        // Resolves the string by name through ResourceUtil, so tests compare against the app's own
        // resource text.
        return activity.getString(ResourceUtil.getStringId(stringName));
    }
}
