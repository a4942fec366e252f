/*
 * Login page built by newInstance, which inflates the layout and runs onReset. onReset binds the
 * account and password fields, fills them from the last saved MobUser, and wires focus, text and
 * click listeners, each of which is given this view. usingSavedAccount and savedUser are the state
 * those listeners share with this class. Server replies come back to requestDidSuccess. It
 * finishes the login for the email and guest-register paths, then closes the dialog after a short
 * delay.
 */
package com.norretro.sdkview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ixrodex.sdk.push.PushClient;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.account.po.ThirdType;
import com.bralaro.request.ApiRequest;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

/**
 * Login page: email and password (or the last saved account, logged in by its token), quick
 * guest login, register, forgotten password and the third-party entries.
 */
public class NormalLoginView extends BaseLinearLayout {

    EditText accountEdit;
    EditText passwordEdit;
    /**
     * Set when the form is filled from the saved account. requestDidSuccess reads it to report
     * login type 2 instead of 1.
     */
    boolean usingSavedAccount;
    /**
     * The last saved user, or null when there is none; it is reloaded on each onReset.
     */
    MobUser savedUser;

    public NormalLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NormalLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalLoginView(Context context) {
        super(context);
    }

    /**
     * Returns null when context is null.
     */
    public static NormalLoginView newInstance(Context context) {
        NormalLoginView loginView = null;
        if (context != null) {
            // The layout's root element must be a NormalLoginView, or the cast throws.
            loginView = (NormalLoginView) LayoutInflater.from(context).
                    inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_normal_login"), null);
            // onReset must run before use, because it binds the fields and all the button
            // listeners.
            loginView.onReset();
        }
        return loginView;
    }

    @Override
    public void onReset() {
        this.accountEdit = (EditText) findViewById(ResourceUtil.getViewId("account_edit"));
        this.passwordEdit = (EditText) findViewById(ResourceUtil.getViewId("passwd_edit"));
        // A password input type would otherwise draw in monospace; DEFAULT keeps the normal font.
        this.passwordEdit.setTypeface(Typeface.DEFAULT);

        // The last saved account fills the form; submit then logs in by its token until the
        // player edits the account or touches the password.
        this.savedUser = MobUserManager.getInstance().getLastSavedUser();
        if (this.savedUser != null) {
            this.accountEdit.setText(this.savedUser.getEmail());
            // The mask is exactly six characters, so it also meets checkPasswordLength's minimum
            // of 6.
            this.passwordEdit.setText("******");
            this.usingSavedAccount = true;
        }

        // Every listener gets this same view, so they all act on one set of fields and flags.
        this.accountEdit.setOnFocusChangeListener(new NormalLoginFocusListener(this));
        this.accountEdit.addTextChangedListener(new NormalLoginTextWatcher(this));
        this.passwordEdit.setOnFocusChangeListener(new NormalLoginPasswordFocusListener(this));

        findViewById(ResourceUtil.getViewId("btn_login")).setOnClickListener(new NormalLoginSubmitListener(this));
        findViewById(ResourceUtil.getViewId("btn_quick_login")).setOnClickListener(new NormalLoginQuickLoginListener(this));
        findViewById(ResourceUtil.getViewId("text_register")).setOnClickListener(new NormalLoginRegisterListener(this));
        findViewById(ResourceUtil.getViewId("text_forget_passwd")).setOnClickListener(new NormalLoginForgetPasswordListener(this));
        findViewById(ResourceUtil.getViewId("text_third_login")).setOnClickListener(new NormalLoginThirdLoginListener(this));

        // Setting the tag here is what lets the shared listener code cast it to ThirdType; a tap
        // before onReset would find no tag.
        View facebook = findViewById(ResourceUtil.getViewId("btn_login_facebook"));
        facebook.setTag(ThirdType.facebook);
        facebook.setOnClickListener(new NormalLoginFacebookListener(this));
        View google = findViewById(ResourceUtil.getViewId("btn_login_google"));
        google.setTag(ThirdType.google);
        google.setOnClickListener(new NormalLoginGoogleListener(this));
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(ResourceUtil.getStringId("vsgm_tony_login_title"));
    }

    /**
     * Returns true only for a non-empty string that passes isValidEmail; otherwise warns with the
     * field's hint or the format error.
     */
    final boolean validateEmail(String email) {
        // For example, an empty account field warns with its hint and returns false before
        // isValidEmail is called.
        if (email == null || email.length() == 0) {
            showTipWithWarning(this.accountEdit, this.accountEdit.getHint().toString());
            return false;
        }
        if (!isValidEmail(email)) {
            showTipResWithWarning(this.accountEdit, getStringId("okgame_email_format_error"));
            return false;
        }
        return true;
    }

    /**
     * True for 6 characters or more; otherwise warns with the field's hint (empty) or the length
     * error.
     */
    final boolean checkPasswordLength(String password) {
        // For example, "12345" warns with the length error and returns false, while "123456"
        // returns true. Unlike ChangePasswdView's version, this one shows the warning itself.
        if (password == null || password.length() == 0) {
            showTipWithWarning(this.passwordEdit, this.passwordEdit.getHint().toString());
            return false;
        }
        if (password.length() < 6) {
            showTipResWithWarning(this.passwordEdit, getStringId("vsgm_tony_common_passwd_length_err"));
            return false;
        }
        return true;
    }

    /**
     * Shows another page (register, forgotten password, third-party) on the dialog's stack.
     */
    void showView(View view) {
        attachView(view);
    }

    /**
     * Replies of /login/elogin and /login/freeRegister: status 1 saves the account, makes it the
     * current user and runs the login steps of the third-party branch, then closes the dialog.
     * Errors are shown by the superclass, which also handles /login/third_login.
     */
    @Override
    public void requestDidSuccess(ApiRequest apiRequest, String json) {
        super.requestDidSuccess(apiRequest, json);
        try {
            // A parse failure falls through to the catch, which only logs. The delayed dismiss is
            // then never posted, so the dialog stays open.
            MobUser mobUser = new MobUser(json);
            if (mobUser.getStatus() != 1) {
                // A status other than 1 returns before the dismiss is posted, so the page stays
                // open.
                return;
            }
            String path = apiRequest.getPath();
            // Any other path with status 1 skips these steps but still reaches the delayed dismiss
            // below.
            if ("/login/elogin".equals(path) || "/login/freeRegister".equals(path)) {
                MobUserManager userManager = MobUserManager.getInstance();
                // The raw reply JSON is saved under the user id before the same user becomes
                // current.
                userManager.saveAccount(mobUser.getUserid(), json);
                userManager.setCurrentUser(mobUser);

                PushClient.getInstance(getContext()).register();
                BralaRoSDK.getInstance().resumeGame(null);
                BralaRoSDK.getInstance().showNoticeDialog();
                userManager.setIsLoginIng(false);
                // 0 = a new (guest) account, 1 = email login, 2 = saved account by token
                int type = "/login/freeRegister".equals(path) ? 0 : (this.usingSavedAccount ? 2 : 1);
                onLoginSuccess(mobUser, type, null);
                // The user's type is compared as a string; only "0" schedules the guest upgrade
                // prompt.
                if ("0".equals(mobUser.getType())) {
                    userManager.scheduleGuestUpgradePrompt();
                }
            }
            // The close runs 300 ms later on this view's message queue, through DialogManager
            // rather than on this view directly.
            postDelayed(new NormalLoginDismissRunnable(this), 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
