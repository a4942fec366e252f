/*
 * Exercises the account pages on top of LoginTestBase: forgot password with its hourly limit,
 * changing the password and logging in again, the settings route with its four entries, and
 * Facebook, Google and rc logins. Messages are checked by comparing tip() with text(name), so the
 * tests check which message shows rather than its wording. Third-party results are set before each
 * click with calls such as setNextLoginSuccess. The server's hit lists show which requests were
 * sent.
 */
package com.norretro.sdkview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralaro.account.po.ThirdType;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ixrodex.router.ActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.Account;
import standin.GameServer;
import standin.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest extends LoginTestBase {

    @Test
    public void forgotPasswordSendsOneMailAnHourPerEmail() {
        LoginRoutes.addEmailAccount(server, "ann@example.com", "secret1");
        openLogin();
        click("text_forget_passwd");
        type("email_edit", "ann@example.com");
        click("btn_forget_passwd");
        // The first request sends one mail; the second click is refused without a second request
        // and without a second mail.
        until(() -> tip().equals(text("vsgm_tony_forget_pw_sent")));

        click("btn_forget_passwd");
        assertEquals(text("okgame_forget_pw_tips"), tip());
        assertEquals(1, server.hits("/user/forgetPassword").size());
        assertEquals(1, server.list("mails").size());

        // A different, unknown address is not held back by the first one's limit and gets the
        // err_101 tip.
        type("email_edit", "nobody@example.com");
        click("btn_forget_passwd");
        until(() -> tip().equals(text("vsgm_tony_err_101")));
    }

    @Test
    public void changePasswordMakesTheOldOneFail() {
        Account ann = LoginRoutes.addEmailAccount(server, "ann@example.com", "secret1");
        loginByEmail("ann@example.com", "secret1");
        // reportRoleInfo stores the level, role and server on the current user at once.
        BralaRoSDK.getInstance().reportRoleInfo("s1", "Server One", "r7", "Knight", 12, "warrior", 900, 50);
        assertEquals(12, currentUser().getLevel());
        assertEquals("r7", currentUser().getRoleId());
        assertEquals("s1", currentUser().getServerId());

        // The route must be handled (dispatch returns true) and, once the looper runs, put
        // ChangePasswdView on top.
        assertTrue(ActionDispatcher.dispatch("ChangePassword", null, null));
        idle(300);
        assertTrue(top() instanceof ChangePasswdView);
        // A wrong old password gets the err_108 tip and leaves the stored password as it was, so
        // the next try with the right one succeeds.
        type("old_passwd_edit", "wrong11");
        type("new_passwd_edit", "secret2");
        type("confirm_passwd_edit", "secret2");
        click("btn_change_passwd");
        until(() -> tip().equals(text("vsgm_tony_err_108")));
        type("old_passwd_edit", "secret1");
        type("new_passwd_edit", "secret2");
        type("confirm_passwd_edit", "secret2");
        click("btn_change_passwd");
        until(() -> tip().equals(text("vsgm_tony_change_pw_success")));
        // The server now holds the md5 of the new password.
        assertEquals(GameServer.md5("secret2"), ann.passwd);
        dialog().dismiss();

        BralaRoSDK.getInstance().logout();
        openLogin();
        // touching the password field leaves the saved account (token) for email login
        View password = view("passwd_edit");
        password.getOnFocusChangeListener().onFocusChange(password, true);
        type("passwd_edit", "secret1");
        click("btn_login");
        // The old password is now refused with the err_102 tip, and the new one logs in.
        until(() -> tip().equals(text("vsgm_tony_err_102")));
        type("passwd_edit", "secret2");
        click("btn_login");
        until(() -> currentUser() != null);
    }

    @Test
    public void settingsRouteOpensItsFourPages() {
        // Route "4" opens settings; each entry is opened in turn, and Back must return to settings
        // every time.
        assertTrue(ActionDispatcher.dispatch("4", null, null));
        idle(300);
        assertTrue(top() instanceof SdkSettingView);
        String[] entries = {"layout_setting_change_passwd", "layout_setting_forget_passwd",
                "layout_setting_third_login", "layout_setting_upgrade"};
        Class<?>[] pages = {ChangePasswdView.class, ForgetPasswdView.class, ThirdLoginView.class,
                UpdateAccountView.class};
        // entries and pages are matched by index.
        for (int i = 0; i < entries.length; i++) {
            click(entries[i]);
            assertEquals(pages[i], top().getClass());
            dialog().onBackPressed();
            idle(300);
            assertTrue(top() instanceof SdkSettingView);
        }
    }

    @Test
    public void aLoggedInPlayerReachesChangePasswordThroughSettings() {
        LoginRoutes.addEmailAccount(server, "ann@example.com", "secret1");
        loginByEmail("ann@example.com", "secret1");
        assertTrue(ActionDispatcher.dispatch("ChangePassword", null, null));
        idle(300);
        // For a logged-in player the change page shows a settings button that leads to the same
        // entry.
        View setting = dialog().findViewById(ResourceUtil.getViewId("btn_setting"));
        assertEquals(View.VISIBLE, setting.getVisibility());
        setting.performClick();
        idle(300);
        click("layout_setting_change_passwd");
        assertTrue(top() instanceof ChangePasswdView);
    }

    @Test
    public void facebookLoginGoesThroughThirdLogin() {
        // The next Facebook login is set to succeed before the button is clicked.
        LoginManager.setNextLoginSuccess("fb-token-1", "fb-user-1");
        openLogin();
        click("btn_login_facebook");
        // told records what the SDK reported to the game; waiting for it too makes sure the login
        // callback arrived before asserting.
        until(() -> currentUser() != null && !told.isEmpty());

        assertEquals(LoginRoutes.FACEBOOK_APP_ID, FacebookSdk.getApplicationId());
        assertEquals("fb-token-1", server.hits("/login/third_login").get(0).params.get("third_token"));
        assertEquals(ThirdType.facebook.toString(), currentUser().getType());
        // Exactly one report is made, login:<userid>.
        assertEquals(Arrays.asList("login:" + currentUser().getUserid()), told);
    }

    @Test
    public void googleAndRcLoginFromTheThirdPartyPage() {
        GoogleSignIn.setNextSignInSuccess("g-token-1", "gail@example.com");
        openLogin();
        click("text_third_login");
        assertTrue(top() instanceof ThirdLoginView);
        // Clicking starts the sign-in activity for a result; the test then feeds that result back
        // through the SDK's onActivityResult with the recorded request code.
        click("btn_third_google");
        // a new player: the account is picked in Google's sign-in window
        BralaRoSDK.getInstance().onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode,
                Activity.RESULT_OK, new Intent());
        until(() -> currentUser() != null);
        assertEquals("google", currentUser().getType());
        assertEquals("g-token-1", server.hits("/login/third_login").get(0).params.get("third_token"));

        BralaRoSDK.getInstance().logout();
        Account rc = LoginRoutes.addEmailAccount(server, "rita@example.com", "secret1");
        openLogin();
        click("text_third_login");
        click("btn_third_rc");
        assertTrue(top() instanceof RcLoginView);
        type("account_edit", "rita@example.com");
        type("passwd_edit", "secret1");
        click("btn_login");
        until(() -> currentUser() != null);
        assertEquals(rc.userid, currentUser().getUserid());
        // The rc login is also sent to /login/third_login, as the second hit, with third_type rc.
        assertEquals("rc", server.hits("/login/third_login").get(1).params.get("third_type"));
    }

    @Test
    public void cancelledSignInsLogNobodyIn() {
        // Both sign-ins are set to cancel, and later Facebook is set to fail; none of them may
        // reach the server or the game, and the login dialog must stay open.
        LoginManager.setNextLoginCancel();
        GoogleSignIn.setNextSignInCancel();
        openLogin();
        click("btn_login_facebook");
        click("btn_login_google");
        idle(500);

        LoginManager.setNextLoginError("network down");
        click("btn_login_facebook");
        idle(500);

        assertNull(currentUser());
        assertTrue(server.hits("/login/third_login").isEmpty());
        assertTrue(told.isEmpty());
        assertTrue(dialog().isShowing());
    }
}
