/*
 * Click listener that holds one FollowRankFragment and forwards each click to that fragment's
 * adapter refresh.
 */
package com.bralaro.sdks.game.community;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FollowRankRefreshClickListener extends TrackedClickListener {
    final FollowRankFragment fragment;

    FollowRankRefreshClickListener(FollowRankFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The overlay's refresh button reloads the whole rank list.
     */
    @Override
    public void onTrackedClick(View clickView) {
        this.fragment.adapter.refresh();
    }
}
