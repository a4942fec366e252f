/*
 * Enables the message list's swipe refresh only while the list sits at its very top, so a downward
 * swipe elsewhere scrolls the list instead of reloading it.
 */
package com.bralaro.sdks.game.community.adapter;

import android.view.View;
import android.widget.AbsListView;

class MessageScrollListener implements AbsListView.OnScrollListener {
    final MessageAdapter adapter;

    MessageScrollListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstView = view.getChildAt(firstVisibleItem);
        // The top counts as reached when item 0 is first visible and its view is either absent or
        // starts at offset 0.
        if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0))
            adapter.refreshLayout.setEnabled(true);
        else
            adapter.refreshLayout.setEnabled(false);
    }
}
