/*
 * Enables the ranking list's swipe refresh only while the list sits at its very top, where item 0
 * is first and its view is absent or at offset 0. Anywhere else a downward swipe scrolls the list.
 */
package com.bralaro.sdks.game.community.adapter;

import android.view.View;
import android.widget.AbsListView;

class RankScrollListener implements AbsListView.OnScrollListener {
    final RankAdapter adapter;

    RankScrollListener(RankAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstView = view.getChildAt(firstVisibleItem);
        if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0))
            adapter.refreshLayout.setEnabled(true);
        else
            adapter.refreshLayout.setEnabled(false);
    }
}
