/*
 * Builds the settings page and makes each of its four rows open another page. newInstance inflates
 * the layout and calls onReset, which gives each row a listener holding this view. A click creates
 * the target page and hands it back through showPanel to attachView.
 */
package com.norretro.sdkview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bralaro.util.ResourceUtil;

/**
 * Settings page of the account dialog: change password, forgotten password, third-party login and
 * account upgrade.
 */
public class SdkSettingView extends BaseLinearLayout {

    public SdkSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SdkSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SdkSettingView(Context context) {
        super(context);
    }

    /**
     * Returns null when context is null.
     */
    public static SdkSettingView newInstance(Context context) {
        SdkSettingView view = null;
        if (context != null) {
            view = (SdkSettingView) LayoutInflater.from(context).
                    inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_setting"), null);
            // onReset needs the inflated children, so it runs right after inflation; if the layout
            // lacks one of the four row ids, findViewById returns null and onReset throws.
            view.onReset();
        }
        return view;
    }

    @Override
    public void onReset() {
        // Every listener keeps this view, which supplies the context for the new page and the
        // showPanel call that displays it.
        findViewById(ResourceUtil.getViewId("layout_setting_change_passwd")).setOnClickListener(new SettingChangePasswordListener(this));
        findViewById(ResourceUtil.getViewId("layout_setting_forget_passwd")).setOnClickListener(new SettingForgetPasswordListener(this));
        findViewById(ResourceUtil.getViewId("layout_setting_third_login")).setOnClickListener(new SettingThirdLoginListener(this));
        findViewById(ResourceUtil.getViewId("layout_setting_upgrade")).setOnClickListener(new SettingUpdateAccountListener(this));
    }

    @Override
    public String getViewTitle() {
        return getContext().getString(ResourceUtil.getStringId("vsgm_tony_setting_title"));
    }

    /**
     * Shows the chosen page on the dialog's stack.
     */
    void showPanel(View view) {
        attachView(view);
    }
}
