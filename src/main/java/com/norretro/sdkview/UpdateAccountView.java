/*
 * Builds the upgrade form and turns a successful upgrade into the saved current account.
 * newInstance inflates the layout and runs onReset, which binds the three fields, ties the upgrade
 * button's enabled state to the policy checkbox and wires the submit and agreement listeners.
 * UpdateAccountSubmitListener reads the fields and calls the two checks here before it sends the
 * request. requestDidSuccess then stores the answer with the typed email added and closes the
 * dialog.
 */
package com.norretro.sdkview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.dialog.DialogManager;
import com.bralaro.request.ApiRequest;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;

/**
 * Upgrades the logged-in guest to an email account (email, password, confirmation, the policy
 * box), like the register form.
 */
public class UpdateAccountView extends BaseLinearLayout {

    /**
     * Package-private so UpdateAccountSubmitListener can read them; they are set only in onReset
     * and stay null until it runs.
     */
    EditText accountEdit;
    EditText passwordEdit;
    EditText commitPasswordEdit;

    public UpdateAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UpdateAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateAccountView(Context context) {
        super(context);
    }

    /**
     * Returns null when context is null.
     */
    public static UpdateAccountView newInstance(Context context) {
        UpdateAccountView view = null;
        if (context != null) {
            view = (UpdateAccountView) LayoutInflater.from(context).
                    inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_update_account"), null);
            view.onReset();
        }
        return view;
    }

    @Override
    public void onReset() {
        this.accountEdit = (EditText) findViewById(ResourceUtil.getViewId("account_edit"));
        this.accountEdit.setOnFocusChangeListener(new AccountFocusListener(this));
        this.accountEdit.addTextChangedListener(new AccountNameTextWatcher(this));
        this.passwordEdit = (EditText) findViewById(ResourceUtil.getViewId("passwd_edit"));
        this.passwordEdit.setTypeface(Typeface.DEFAULT);
        this.commitPasswordEdit = (EditText) findViewById(ResourceUtil.getViewId("commit_passwd_edit"));
        this.commitPasswordEdit.setTypeface(Typeface.DEFAULT);
        TextView btnUpgrade = (TextView) findViewById(ResourceUtil.getViewId("btnUpgrade"));
        CheckBox checkBox = (CheckBox) findViewById(ResourceUtil.getViewId("policy_checkbox"));
        checkBox.setOnCheckedChangeListener(new CheckBoxEnableListener(this, btnUpgrade));
        // Set once from the box's current state, since an OnCheckedChangeListener fires only when
        // the box changes afterwards.
        btnUpgrade.setEnabled(checkBox.isChecked());
        btnUpgrade.setOnClickListener(new UpdateAccountSubmitListener(this));
        // The agreement text and its delayed tick act on this same checkbox, so a tick on an
        // unchecked box also reaches CheckBoxEnableListener.
        findViewById(ResourceUtil.getViewId("txtAgreement")).setOnClickListener(new UpdateAccountPolicyListener(this, checkBox));
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(ResourceUtil.getStringId("vsgm_tony_upgrade_title"));
    }

    /**
     * Applies the same rule as the register form by delegating to RegisterView.
     */
    public static String filterAccountName(String accountName) {
        return RegisterView.filterAccountName(accountName);
    }

    /**
     * Returns true only for a non-empty string that passes isValidEmail; otherwise warns with the
     * field's hint or the format error.
     */
    final boolean validateAccount(String account) {
        if (account == null || account.length() == 0) {
            showTipWithWarning(this.accountEdit, this.accountEdit.getHint().toString());
            return false;
        }
        if (!isValidEmail(account)) {
            showTipResWithWarning(this.accountEdit, getStringId("okgame_email_format_error"));
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for null or empty, -1 for fewer than 6 characters, and 1 otherwise.
     */
    final int checkPasswordLength(String password) {
        if ((password == null) || (password.length() == 0)) {
            return 0;
        }
        // For example, "abc12" has 5 chars and returns -1, while "abc123" returns 1; unlike the
        // login form's check, this one shows no tip.
        if (password.length() < 6) {
            return -1;
        }
        return 1;
    }

    /**
     * Status 1: the guest is now an email account; it is saved with its email and made current,
     * and the dialog closes.
     */
    @Override
    public void requestDidSuccess(ApiRequest apiRequest, String json) {
        super.requestDidSuccess(apiRequest, json);
        try {
            MobUser user = new MobUser(json);
            if (user.getStatus() == 1) {
                // Trimmed the same way as when the request was sent, so the stored email matches
                // the submitted one as long as the field was not edited meanwhile.
                String email = this.accountEdit.getText().toString().trim();
                JSONObject object = new JSONObject(json);
                // getJSONObject throws when data is missing or is not an object; the catch below
                // then prints the error, and nothing is saved or closed.
                JSONObject data = object.getJSONObject("data");
                data.put("email", email);
                object.put("data", data);
                // Rebuilt from the extended JSON so that the current user carries the email too.
                user = new MobUser(object.toString());
                MobUserManager userManager = MobUserManager.getInstance();
                // The full JSON text, including the email, is stored under the user id before the
                // user is made current.
                userManager.saveAccount(user.getUserid(), object.toString());
                userManager.setCurrentUser(user);
                showToast(getStringId("vsgm_tony_upgrade_success"));
                DialogManager.dismissCurrent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
