/*
 * Password-change page. newInstance inflates the layout and calls onReset, which binds the three
 * fields and wires the submit button to ChangePasswordSubmitListener. That listener reads the
 * package-visible fields, validates them with checkPasswordLength and sends the request through
 * handleRequest. The server reply comes back to requestDidSuccess, which clears the fields when
 * the status is 1.
 */
package com.norretro.sdkview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.bralaro.account.po.MobUser;
import com.bralaro.request.ApiRequest;
import com.bralaro.util.ResourceUtil;

/**
 * Change password of the logged-in account: old, new and confirmation.
 */
public class ChangePasswdView extends BaseLinearLayout {

    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;

    public ChangePasswdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChangePasswdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangePasswdView(Context context) {
        super(context);
    }

    /**
     * Returns null when context is null.
     */
    public static ChangePasswdView newInstance(Context context) {
        ChangePasswdView view = null;
        if (context != null) {
            // The layout's root element must be a ChangePasswdView, or the cast throws. Inflating
            // with a null parent leaves the root's layout params unset until it is attached.
            view = (ChangePasswdView) LayoutInflater.from(context).
                    inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_change_passwd"), null);
            // onReset has to run before the view is used, because it finds the fields and sets the
            // button listener.
            view.onReset();
        }
        return view;
    }

    @Override
    public void onReset() {
        this.oldPasswordEdit = (EditText) findViewById(ResourceUtil.getViewId("old_passwd_edit"));
        this.newPasswordEdit = (EditText) findViewById(ResourceUtil.getViewId("new_passwd_edit"));
        this.confirmPasswordEdit = (EditText) findViewById(ResourceUtil.getViewId("confirm_passwd_edit"));
        // A password input type would otherwise draw these fields in a monospace face; DEFAULT
        // keeps them in the normal font.
        this.oldPasswordEdit.setTypeface(Typeface.DEFAULT);
        this.newPasswordEdit.setTypeface(Typeface.DEFAULT);
        this.confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
        findViewById(ResourceUtil.getViewId("btn_change_passwd")).setOnClickListener(new ChangePasswordSubmitListener(this));
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(ResourceUtil.getStringId("vsgm_tony_change_pw_title"));
    }

    /**
     * Returns 0 for null or empty, -1 for fewer than 6 characters, and 1 otherwise.
     */
    final int checkPasswordLength(String password) {
        // For example, "abc" gives -1 and "abcdef" gives 1. Unlike NormalLoginView's version, this
        // method shows no warning; the caller picks the message.
        if ((password == null) || (password.length() == 0)) {
            return 0;
        }
        if (password.length() < 6) {
            return -1;
        }
        return 1;
    }

    /**
     * Status 1: the password is changed; the fields are cleared.
     */
    @Override
    public void requestDidSuccess(ApiRequest apiRequest, String json) {
        // The superclass sees the reply before the fields are touched.
        super.requestDidSuccess(apiRequest, json);
        try {
            // A reply that fails to parse is only logged, and the fields keep their text.
            if (new MobUser(json).getStatus() == 1) {
                this.oldPasswordEdit.setText("");
                this.newPasswordEdit.setText("");
                this.confirmPasswordEdit.setText("");
                showTipResource(getStringId("vsgm_tony_change_pw_success"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
