/*
 * Handles the picker's two header buttons. Back cancels the picker, and done sends the adapter's
 * selected ids and names, in matching order, to the picker's listener if one is set. Clicks on any
 * other view do nothing.
 */
package com.bralaro.sdks.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.util.ResourceUtil;

class FriendPickerClickListener extends TrackedClickListener {
    final FriendPickerView picker;

    FriendPickerClickListener(FriendPickerView picker) {
        this.picker = picker;
    }

    @Override
    public void onTrackedClick(View view) {
        if (view.getId() == ResourceUtil.getViewId("back_btn")) {
            this.picker.cancel();
        } else if (view.getId() == ResourceUtil.getViewId("done_btn")) {
            String[] ids = this.picker.adapter.getSelectedIds();
            String[] names = this.picker.adapter.getSelectedNames();
            if (this.picker.listener != null && ids != null && names != null) {
                this.picker.listener.onDone(ids, names);
            }
        }
    }
}
