/*
 * Touch callback for the landscape touch view: every touch event calls hideMenu, which slides the
 * bottom tab bar away if it is shown.
 */
package com.bralaro.sdks.game.community;

import android.view.MotionEvent;

import com.norretro.view.TouchCallback;

class MenuTouchCallback implements TouchCallback {
    final CommunityMainFragment owner;

    MenuTouchCallback(CommunityMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTouchEvent(MotionEvent ev) {
        owner.hideMenu();
    }
}
