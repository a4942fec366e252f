/*
 * Click listener bound to a content fragment whose click handler takes no action.
 */
package com.bralaro.sdks.game.fragment;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class EmptyClickListener extends TrackedClickListener {
    final ContentFragment owner;

    EmptyClickListener(ContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTrackedClick(View v) {
    }
}
