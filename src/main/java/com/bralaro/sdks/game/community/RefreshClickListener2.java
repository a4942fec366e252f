package com.bralaro.sdks.game.community;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class RefreshClickListener2 extends TrackedClickListener {
    final CommunityInterestFragment fragment;

    RefreshClickListener2(CommunityInterestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTrackedClick(View v) {
        fragment.refresh();
    }
}
