/*
 * Shows the Facebook friend list in a view inflated from a layout resource. The adapter holds the
 * friends and their selection. One click listener serves the back and done buttons. The result
 * goes to a FriendPickerListener that the owner sets after construction.
 */
package com.bralaro.sdks.facebook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;

/**
 * The friend picker: the friends in a list (all selected at first, a tap toggles one), a back
 * button that cancels and a done button that hands on the selection.
 */
public class FriendPickerView extends LinearLayout {

    /**
     * Holds the list and which friends are selected. The click listener reads it when done is
     * pressed.
     */
    FriendPickerAdapter adapter;
    /**
     * Null until setListener is called; until then cancel does nothing.
     */
    FriendPickerListener listener;

    public FriendPickerView(Activity activity, ArrayList friends) {
        super(activity);
        LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("vsgm_tony_friend_picker"), this, true);
        // The list is passed as a raw ArrayList, so its element type is not checked here.
        adapter = new FriendPickerAdapter(activity, friends);
        ((ListView) findViewById(ResourceUtil.getViewId("friend_list"))).setAdapter(adapter);
        // A single listener for both buttons, holding this view so it can reach the adapter and
        // the listener.
        FriendPickerClickListener clickListener = new FriendPickerClickListener(this);
        findViewById(ResourceUtil.getViewId("back_btn")).setOnClickListener(clickListener);
        findViewById(ResourceUtil.getViewId("done_btn")).setOnClickListener(clickListener);
    }

    public void setListener(FriendPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the back button. Without a listener it has no effect.
     */
    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
