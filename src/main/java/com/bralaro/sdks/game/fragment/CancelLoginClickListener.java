/*
 * Click listener that cancels login from a page. It notifies the SDK listener only if a login is
 * in progress, then resumes the game.
 */
package com.bralaro.sdks.game.fragment;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.BralaRoSDK;

class CancelLoginClickListener extends TrackedClickListener {
    final PageFragment owner;
    CancelLoginClickListener(PageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTrackedClick(View v) {
        owner.beforeLeave();
        // 通知登陆取消
        MobUserManager um = MobUserManager.getInstance();
        // The flag is cleared before didCancel fires, and both happen only during a login. The
        // game is resumed in either case.
        if (um != null && um.isLoginIng()) {
            um.setIsLoginIng(false);
            BralaRoSDK.getInstance().getBralaRoSDKListener().didCancel();
        }
        BralaRoSDK.getInstance().resumeGame(owner.getActivity());
    }
}
