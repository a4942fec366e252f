/*
 * Builds the RC login form on the account dialog and reacts to the server's answer. showLoginForm
 * inflates the layout, binds the fields in onReset and attaches the form through DialogManager.
 * The login button gets an RcLoginSubmitListener that holds this view and can reach the two
 * validators, each of which warns on the field at fault. When a request answers, requestDidSuccess
 * reads the status and closes the dialog on status 1.
 */
package com.norretro.sdkview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.bralaro.account.po.MobUser;
import com.bralaro.dialog.DialogManager;
import com.bralaro.request.ApiRequest;
import com.bralaro.util.ResourceUtil;

/**
 * RC account login (email and password of an RC account, sent through /login/third_login).
 */
public class RcLoginView extends BaseLinearLayout {

    /**
     * Bound in onReset and null until then, so the validators and their getHint calls need onReset
     * to have run first.
     */
    EditText accountEdit;
    EditText passwordEdit;

    public RcLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RcLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RcLoginView(Context context) {
        super(context);
    }

    /**
     * The RC login needs the player's RC email and password, so nothing can be sent yet: the RC
     * form is put on the dialog and its submit sends the request. Returns null (no request) for
     * the caller.
     */
    public static ApiRequest showLoginForm(Context context) {
        if (context != null) {
            RcLoginView view = (RcLoginView) LayoutInflater.from(context).
                    inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_rc_login"), null);
            // onReset must run before attachView so the fields and the submit listener already
            // exist when the form is first shown.
            view.onReset();
            DialogManager.attachView(view);
        }
        return null;
    }

    @Override
    public void onReset() {
        this.accountEdit = (EditText) findViewById(ResourceUtil.getViewId("account_edit"));
        this.accountEdit.setOnFocusChangeListener(new RcLoginFocusListener(this));
        this.passwordEdit = (EditText) findViewById(ResourceUtil.getViewId("passwd_edit"));
        this.passwordEdit.setTypeface(Typeface.DEFAULT);
        findViewById(ResourceUtil.getViewId("btn_login")).setOnClickListener(new RcLoginSubmitListener(this));
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(ResourceUtil.getStringId("vsgm_tony_rc_login_title"));
    }

    /**
     * The first failing check wins: an empty value warns with the field's own hint text, and a bad
     * format warns with the format-error string.
     */
    final boolean validateEmail(String email) {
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

    final boolean checkPasswordLength(String password) {
        if (password == null || password.length() == 0) {
            showTipWithWarning(this.passwordEdit, this.passwordEdit.getHint().toString());
            return false;
        }
        // Length is counted in chars: "12345" has 5, so it warns and returns false, while "123456"
        // passes.
        if (password.length() < 6) {
            showTipResWithWarning(this.passwordEdit, getStringId("vsgm_tony_common_passwd_length_err"));
            return false;
        }
        return true;
    }

    /**
     * A login that went through closes the dialog.
     */
    @Override
    public void requestDidSuccess(ApiRequest apiRequest, String json) {
        super.requestDidSuccess(apiRequest, json);
        try {
            // A parse failure or any status other than 1 leaves the form open, and the exception
            // is only printed.
            if (new MobUser(json).getStatus() == 1) {
                DialogManager.dismissCurrent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
