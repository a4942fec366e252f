/*
 * Touch listener for the main fragment's root view; it always returns false, so it never consumes
 * a touch.
 */
package com.bralaro.sdks.game.community;

import android.view.MotionEvent;
import android.view.View;

class MainTouchListener implements View.OnTouchListener {
    final CommunityMainFragment owner;

    MainTouchListener(CommunityMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        return false;
    }
}
