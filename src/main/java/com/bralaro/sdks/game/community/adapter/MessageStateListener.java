/*
 * Callbacks through which MessageAdapter reports selection counts, total and unread counts, and
 * taps on non-expandable messages.
 */
package com.bralaro.sdks.game.community.adapter;

import com.bralaro.sdks.game.community.model.MessageData;

public interface MessageStateListener {
    void onSelectedCountChanged(int type, int count);

    void onCountsChanged(int type, int total, int unread);

    void onItemClicked(MessageData msg);
}
