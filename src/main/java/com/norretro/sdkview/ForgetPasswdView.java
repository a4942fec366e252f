/*
 * Forgotten-password page. newInstance inflates it, and onReset binds the email field and hands
 * the submit button to ForgetPasswordSubmitListener. The listener checks the address and its
 * stored send time, then makes the request. requestDidSuccess records the new send time through
 * InstallConfig, so the listener's one-hour check can see it on the next tap.
 */
package com.norretro.sdkview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.bralaro.account.po.MobUser;
import com.bralaro.define.InstallConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.util.ResourceUtil;

/**
 * Forgotten password: the server mails a new password to the email given, at most once an hour
 * per email.
 */
public class ForgetPasswdView extends BaseLinearLayout {

    EditText emailEdit;

    public ForgetPasswdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ForgetPasswdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForgetPasswdView(Context context) {
        super(context);
    }

    /**
     * Returns null when context is null.
     */
    public static ForgetPasswdView newInstance(Context context) {
        ForgetPasswdView view = null;
        if (context != null) {
            // The layout's root element must be a ForgetPasswdView, or the cast throws.
            view = (ForgetPasswdView) LayoutInflater.from(context).
                    inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_forget_passwd"), null);
            // onReset must run before use, because it binds emailEdit and the submit listener.
            view.onReset();
        }
        return view;
    }

    @Override
    public void onReset() {
        this.emailEdit = (EditText) findViewById(ResourceUtil.getViewId("email_edit"));
        findViewById(ResourceUtil.getViewId("btn_forget_passwd")).setOnClickListener(new ForgetPasswordSubmitListener(this));
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(ResourceUtil.getStringId("vsgm_tony_forget_pw_title"));
    }

    /**
     * Status 1 means the mail went out: its time is kept for the hourly limit.
     */
    @Override
    public void requestDidSuccess(ApiRequest apiRequest, String json) {
        super.requestDidSuccess(apiRequest, json);
        try {
            if (new MobUser(json).getStatus() == 1) {
                // The key is the field's trimmed text when the reply arrives, read the same way
                // the listener reads it.
                String email = this.emailEdit.getText().toString().trim();
                // The stored value is milliseconds since the epoch, so the listener can compare it
                // directly with currentTimeMillis.
                InstallConfig.saveForgetPasswordTime(getContext(), email, System.currentTimeMillis());
                showTipResource(getStringId("vsgm_tony_forget_pw_sent"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
