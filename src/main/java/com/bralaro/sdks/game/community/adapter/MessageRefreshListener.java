/*
 * Turns a swipe-down on the refresh layout into adapter.refresh(), which reloads from page 1
 * unless a load is already running.
 */
package com.bralaro.sdks.game.community.adapter;

import android.support.v4.widget.SwipeRefreshLayout;

class MessageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MessageAdapter adapter;

    MessageRefreshListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRefresh() {
        adapter.refresh();
    }
}
