/*
 * Shows the friend picker as a full-screen dialog without a title. onCreate builds a
 * FriendPickerView over the given friends and wires it to a DialogPickerListener, which dismisses
 * the dialog and forwards the outcome to the listener passed in. The back key goes to the picker's
 * cancel instead of the dialog's own cancel.
 */
package com.bralaro.sdks.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;

public class FriendPickerDialog extends Dialog {
    private Activity activity;
    private FriendPickerView pickerView;
    /**
     * Package-visible so DialogPickerListener can forward results; it may be null.
     */
    FriendPickerListener listener;
    private ArrayList friends;

    public FriendPickerDialog(Activity activity, ArrayList friends, FriendPickerListener listener) {
        super(activity, android.R.style.Theme_NoTitleBar);
        this.activity = activity;
        this.listener = listener;
        this.friends = friends;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The framework cannot cancel this dialog itself; onKeyDown handles back instead.
        setCancelable(false);
        setUpPicker();
    }

    private void setUpPicker() {
        this.pickerView = new FriendPickerView(this.activity, this.friends);
        int statusBarHeight = 0;
        // Status bar height is read from the internal dimen resource by reflection.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            int resId = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
            statusBarHeight = this.activity.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The picker height is the display height minus the status bar, for example 1920 - 72 =
        // 1848 pixels. If the lookup failed, the height stays 0 and the picker gets the full 1920.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (this.activity.getResources().getDisplayMetrics().heightPixels - statusBarHeight));
        addContentView(this.pickerView, params);
        this.pickerView.setFocusable(true);
        this.pickerView.requestFocus();
        this.pickerView.setListener(new DialogPickerListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackButton = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        // Only a back key-down is taken over and consumed; key-ups and all other keys get the
        // default handling.
        if (!isBackButton || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        this.pickerView.cancel();
        return true;
    }
}
