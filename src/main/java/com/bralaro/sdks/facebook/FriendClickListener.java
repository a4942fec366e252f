/*
 * Toggles one friend row on click. The holder in the view's tag gives the row position, and the
 * checkbox's current state decides whether the friend leaves or joins the adapter's selected map.
 * After that, both the item and the checkbox flip.
 */
package com.bralaro.sdks.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FriendClickListener extends TrackedClickListener {
    final FriendPickerAdapter adapter;

    FriendClickListener(FriendPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTrackedClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        FriendItem item = this.adapter.getFriend(holder.position);
        if (holder.checkBox.isSelected()) {
            this.adapter.selected.remove(item.id);
        } else {
            this.adapter.selected.put(item.id, item.name);
        }
        item.selected = !item.selected;
        holder.checkBox.setSelected(!holder.checkBox.isSelected());
    }
}
