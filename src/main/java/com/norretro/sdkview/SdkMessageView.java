/*
 * Message panel whose title and spannable text come through createView. The factory stores both on
 * the inflated view and then calls onReset, which copies the message into its text view, so the
 * fields must be set first. getViewTitle returns the stored title, which stays null when the view
 * is built with a constructor instead.
 */
package com.norretro.sdkview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bralaro.util.ResourceUtil;

/**
 * 显示SDK的提示信息
 */
public class SdkMessageView extends BaseLinearLayout {
    private String title;
    private SpannableString message;

    public SdkMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SdkMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SdkMessageView(Context context) {
        super(context);
    }

    @Override
    public void onReset() {
        TextView messageText = (TextView) findViewById(getLayoutId("message_text"));
        messageText.setText(this.message);
    }

    public static SdkMessageView createView(Context context, String title, SpannableString message) {
        SdkMessageView view = null;
        // A null context skips inflation and returns null.
        if (context != null) {
            view = (SdkMessageView) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("vsgm_tony_sdk_view_sdk_message"), null);
            view.title = title;
            view.message = message;
            view.onReset();
        }
        return view;
    }

    @Override
    public String getViewTitle() {
        return title;
    }
}
