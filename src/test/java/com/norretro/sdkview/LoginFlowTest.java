/*
 * Plays the login dialog's flows as a player would: email login, input checks done on the device,
 * server errors, re-login by token, guest login and upgrade, registering with the policy box and
 * the notice, back navigation, and Google sign-in. Each test gets a new server and SDK from
 * LoginTestBase and seeds accounts through LoginRoutes. It then drives pages with click and type
 * and checks three things: what the game listener was told, which requests the server recorded in
 * hits, and which page or tip the dialog shows.
 */
package com.norretro.sdkview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bralaro.account.MobUserManager;
import com.bralaro.dialog.PolicyDialog;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.NoticeDialog;
import com.bralaro.util.ResourceUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ixrodex.router.ActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.Account;
import standin.GameServer;
import standin.Hit;
import standin.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends LoginTestBase {

    @Test
    public void emailLoginSavesTheAccountAndTellsTheGame() {
        Account ann = LoginRoutes.addEmailAccount(server, "ann@example.com", "secret1");

        loginByEmail("ann@example.com", "secret1");

        assertEquals(Arrays.asList("login:" + ann.userid), told);
        assertEquals(ann.userid, MobUserManager.getInstance().getLastSavedUser().getUserid());
        // The request carries GameServer.md5 of the typed password, not the plain text.
        assertEquals(GameServer.md5("secret1"), server.hits("/login/elogin").get(0).params.get("passwd"));
        // A successful login closes the account dialog.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void badEmailOrShortPasswordIsRefusedBeforeAnyRequest() {
        openLogin();
        type("account_edit", "ann@example");
        type("passwd_edit", "secret1");
        click("btn_login");
        assertEquals(text("okgame_email_format_error"), tip());

        type("account_edit", "ann@example.com");
        type("passwd_edit", "abc");
        click("btn_login");
        assertEquals(text("vsgm_tony_common_passwd_length_err"), tip());

        assertTrue(server.hits("/login/elogin").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        LoginRoutes.addEmailAccount(server, "ann@example.com", "secret1");
        openLogin();
        type("account_edit", "ann@example.com");
        type("passwd_edit", "secret2");
        click("btn_login");

        // The server's answer comes back later, so until waits for the err_102 tip; the dialog
        // stays open, no user is set and the game hears nothing.
        until(() -> tip().equals(text("vsgm_tony_err_102")));
        assertNull(currentUser());
        assertTrue(told.isEmpty());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void savedAccountLogsInAgainByTokenAfterLogout() {
        Account ann = LoginRoutes.addEmailAccount(server, "ann@example.com", "secret1");
        loginByEmail("ann@example.com", "secret1");
        BralaRoSDK.getInstance().logout();
        assertNull(currentUser());
        assertEquals("logout", told.get(told.size() - 1));

        openLogin();
        // After logout, the login page is prefilled with the saved email, so the player only taps
        // login.
        assertEquals("ann@example.com", ((EditText) view("account_edit")).getText().toString());
        click("btn_login");
        until(() -> currentUser() != null);

        // The second elogin request carries the saved userid and token in place of a password.
        Hit second = server.hits("/login/elogin").get(1);
        assertEquals(ann.userid, second.params.get("userid"));
        assertEquals(ann.token, second.params.get("token"));
        // The game hears events in order: login, logout, then login again with the same userid.
        assertEquals(Arrays.asList("login:" + ann.userid, "logout", "login:" + ann.userid), told);
    }

    @Test
    public void guestQuickLoginThenUpgradeToEmailThroughRoute7() {
        openLogin();
        click("btn_quick_login");
        until(() -> currentUser() != null);
        String guestId = currentUser().getUserid();
        // A guest has type "0" both in the SDK and in the server's account record.
        assertEquals("0", currentUser().getType());
        assertEquals("0", server.accounts.get(guestId).type);
        assertEquals(Arrays.asList("login:" + guestId), told);

        // five minutes later the guest is asked to upgrade (GuestUpgradePromptTask -> route "7")
        idle(5 * 60 * 1000L + 500);
        assertTrue(dialog().isShowing());
        assertTrue(top() instanceof UpdateAccountView);
        // The upgrade button stays disabled until the policy box is ticked.
        assertFalse(view("btnUpgrade").isEnabled());
        ((CheckBox) view("policy_checkbox")).setChecked(true);
        type("account_edit", "Gus@Example.com ");
        type("passwd_edit", "secret1");
        type("commit_passwd_edit", "secret1");
        click("btnUpgrade");

        // The upgrade keeps the same userid and turns the type into "1".
        until(() -> "1".equals(currentUser().getType()));
        assertEquals(guestId, currentUser().getUserid());
        assertEquals("gus@example.com", server.accounts.get(guestId).email);
        assertEquals("gus@example.com", MobUserManager.getInstance().getLastSavedUser().getEmail());
        // an email account has nothing to upgrade: route "7" opens nothing more
        int dialogs = ShadowDialog.getShownDialogs().size();
        // dispatch reports route "7" as handled, yet the count of shown dialogs stays the same for
        // an email account.
        assertTrue(ActionDispatcher.dispatch("7", null, null));
        idle(300);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void registerNeedsThePolicyBoxThenLogsInAndShowsTheNoticeOnce() {
        openLogin();
        click("text_register");
        assertTrue(top() instanceof RegisterView);
        assertFalse(view("btnRegister").isEnabled());

        click("txtAgreement");
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof PolicyDialog);
        // Tapping the agreement opens the PolicyDialog and ticks the box after a delay; 600 ms of
        // looper time lets that happen before the box and the button are checked.
        idle(600);
        assertTrue(((CheckBox) view("policy_checkbox")).isChecked());
        assertTrue(view("btnRegister").isEnabled());
        policy.findViewById(ResourceUtil.getViewId("btn_policy_close")).performClick();
        assertFalse(policy.isShowing());

        type("account_edit", "new@example.com");
        type("passwd_edit", "secret1");
        type("commit_passwd_edit", "secret9");
        click("btnRegister");
        // Passwords that don't match ("secret1" against "secret9") get a tip, and registering goes
        // ahead only once they are equal.
        assertEquals(text("vsgm_tony_change_dlg_disagree"), tip());
        type("commit_passwd_edit", "secret1");
        click("btnRegister");

        until(() -> currentUser() != null && !told.isEmpty());
        assertEquals("new@example.com", LoginRoutes.findByEmail(server, "new@example.com").email);
        assertEquals(Arrays.asList("login:" + currentUser().getUserid()), told);
        // The 1500 ms idle lets the notice that follows login show; after that the flag is set,
        // and the explicit showNoticeDialog call must not add a second NoticeDialog.
        idle(1500);
        assertTrue(MobUserManager.getInstance().isHadShowNotice());
        BralaRoSDK.getInstance().showNoticeDialog();
        idle(1500);
        int notices = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof NoticeDialog) {
                notices++;
            }
        }
        assertEquals(1, notices);
    }

    @Test
    public void theNoticeAfterLoginClosesWithItsButton() {
        LoginRoutes.addEmailAccount(server, "ann@example.com", "secret1");
        loginByEmail("ann@example.com", "secret1");
        idle(1500);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        notice.findViewById(ResourceUtil.getViewId("btn_notice_close")).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void registeringATakenEmailShowsTheServersError() {
        LoginRoutes.addEmailAccount(server, "ann@example.com", "secret1");
        // Route "3" opens the register page directly, without the login page first.
        assertTrue(ActionDispatcher.dispatch("3", null, null));
        idle(300);
        assertTrue(top() instanceof RegisterView);
        ((CheckBox) view("policy_checkbox")).setChecked(true);
        type("account_edit", "ann@example.com");
        type("passwd_edit", "secret2");
        type("commit_passwd_edit", "secret2");
        click("btnRegister");

        until(() -> tip().equals(text("vsgm_tony_err_103")));
        assertNull(currentUser());
        // The refused email leaves the server with ann's account only.
        assertEquals(1, server.accounts.size());
    }

    @Test
    public void backOnTheLoginPageTellsTheGameCancel() {
        openLogin();
        click("text_forget_passwd");
        assertTrue(top() instanceof ForgetPasswdView);
        // Back from forget-password returns to NormalLoginView without telling the game anything;
        // a second back on the login page closes the dialog and reports a cancel.
        dialog().onBackPressed();
        idle(300);
        assertTrue(top() instanceof NormalLoginView);
        assertTrue(told.isEmpty());

        dialog().onBackPressed();
        idle(300);
        assertFalse(dialog().isShowing());
        assertEquals(Arrays.asList("cancel"), told);
    }

    @Test
    public void newPlayersGoogleLoginFinishesAfterGooglesSignInWindow() {
        // Presets what Google sign-in will return; the test then answers the SDK's own request
        // code with RESULT_OK, as the activity would after the sign-in window.
        GoogleSignIn.setNextSignInSuccess("g-token-2", "gus@example.com");
        openLogin();
        click("btn_login_google");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        BralaRoSDK.getInstance().onActivityResult(signIn.requestCode, Activity.RESULT_OK, new Intent());
        until(() -> currentUser() != null);
        assertEquals("google", currentUser().getType());
        // The Google token reaches the server as third_token on third_login.
        assertEquals("g-token-2", server.hits("/login/third_login").get(0).params.get("third_token"));
    }
}
