/*
 * Reloads the message list from page 1 when the overlay's refresh button is tapped, for example
 * after a failed load.
 */
package com.bralaro.sdks.game.community.adapter;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class ReloadClickListener extends TrackedClickListener {
    final MessageAdapter adapter;

    ReloadClickListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onTrackedClick(View v) {
        adapter.refresh();
    }
}
