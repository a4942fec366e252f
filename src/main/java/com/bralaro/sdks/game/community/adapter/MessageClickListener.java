/*
 * Handles taps on message rows and on their select areas, telling the two apart by the view's tag,
 * and writes the results straight into the adapter's fields before redrawing.
 */
package com.bralaro.sdks.game.community.adapter;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.community.model.MessageData;

class MessageClickListener extends TrackedClickListener {
    final MessageAdapter adapter;

    MessageClickListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTrackedClick(View v) {
        // Views without a tag are ignored.
        Object tag = v.getTag();
        if (tag != null) {
            if (tag instanceof MessageViewHolder) {
                MessageViewHolder holder = (MessageViewHolder) tag;
                MessageData message = (MessageData) adapter.getItem(holder.position);
                // Tapping a type 0 row toggles between one-line and full content. setSingleLine
                // receives the old expanded value, so a collapsed row (expanded false) turns
                // multi-line and the flag becomes true.
                if (message.type == 0) {
                    holder.contentView.setSingleLine(holder.expanded);
                    holder.expanded = !holder.expanded;
                    // The first time an unread message is opened, it is recorded as read in
                    // InstallConfig so later loads see it as read. unreadCount then drops by one
                    // and the new counts are reported.
                    if (message.readStatus == 0) {
                        InstallConfig.markMessageRead(adapter.context, message.id);
                        holder.read = true;
                        message.readStatus = 1;
                        adapter.unreadCount--;
                        if (adapter.stateListener != null)
                            adapter.stateListener.onCountsChanged(adapter.type, adapter.total, adapter.unreadCount);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Tapping any other message type hands it to the listener instead of expanding
                    // it.
                    if (adapter.stateListener != null)
                        adapter.stateListener.onItemClicked(message);
                }
            } else {
                // Any other tag is the Integer position set on the select area. Toggling flips
                // selected and moves selectedCount by one in the same direction.
                int position = Integer.valueOf(tag.toString());
                MessageData message = (MessageData) adapter.getItem(position);
                message.selected = !message.selected;
                if (message.selected)
                    adapter.selectedCount++;
                else
                    adapter.selectedCount--;
                if (adapter.stateListener != null)
                    adapter.stateListener.onSelectedCountChanged(adapter.type, adapter.selectedCount);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
