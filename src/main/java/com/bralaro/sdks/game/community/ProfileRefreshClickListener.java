/*
 * Click listener bound to one CommunityInterestFragment that calls the fragment's refresh on each
 * click.
 */
package com.bralaro.sdks.game.community;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class ProfileRefreshClickListener extends TrackedClickListener {
    final CommunityInterestFragment fragment;

    ProfileRefreshClickListener(CommunityInterestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTrackedClick(View v) {
        fragment.refresh();
    }
}
