/*
 * Full-screen, non-cancelable dialog hosting the image picker view. onCreate sizes the window to
 * fill the screen, then initContent asks DialogManager for a picker view of the stored type. It
 * sizes that view to the display height minus the status bar and wires it to a DialogListener, so
 * picker results close the dialog and reach the stored listener.
 */
package com.bralaro.sdks.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.Field;

import com.norretro.view.UploadListener;
import com.norretro.view.ImagePickerView;

public class FullScreenDialog extends Dialog {

    private Activity activity;

    /**
     * Package-private so DialogListener can forward picker results; it may be null, which that
     * class checks.
     */
    UploadListener listener;

    private ImagePickerView contentView;

    private int type;

    public FullScreenDialog(Activity context, int type, UploadListener listener) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        activity = context;
        this.listener = listener;
        this.type = type;
    }
    public FullScreenDialog(Activity context, UploadListener listener) {
        this(context,0,listener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Back must not cancel the dialog itself; onKeyDown hands it to the picker instead.
        setCancelable(false);
        initContent();
    }

    private void initContent() {

        contentView = DialogManager.getInstance().createDialogView(activity, type);

        // 通过反射读取状态栏高度
        int statusBarHeight = 0;
        try {
            // Reads the platform's internal status_bar_height dimension ID by reflection; any
            // failure is printed and leaves the height at 0, so the picker takes the full display
            // height. For example, a 1920 px display with a 72 px bar gives 1848 px.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels - statusBarHeight);

        addContentView(contentView,params);
        contentView.setFocusable(true);
        contentView.requestFocus();
        contentView.setImagePickerListener(new DialogListener(this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            contentView.handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
