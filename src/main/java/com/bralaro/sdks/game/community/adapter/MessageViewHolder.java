/*
 * Caches a message row's child views together with its current position and expand flag; the
 * holder is attached to the row as its tag.
 */
package com.bralaro.sdks.game.community.adapter;

import android.view.View;
import android.widget.TextView;

class MessageViewHolder {
    TextView nameView, timeView, contentView;
    View unreadPoint, selectPoint;
    View rootView, selectClickView;
    int position;
    boolean read, expanded;
    final MessageAdapter adapter;

    MessageViewHolder(MessageAdapter adapter) {
        this.adapter = adapter;
    }
}
