/*
 * Tracked click for the Facebook button. NormalLoginView tags that button with ThirdType.facebook,
 * so the tag picks the provider passed to loginWithThird.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.po.ThirdType;

class NormalLoginFacebookListener extends TrackedClickListener {
    final NormalLoginView loginView;

    NormalLoginFacebookListener(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void onTrackedClick(View view) {
        // The button's tag must be a ThirdType, or the cast throws ClassCastException.
        this.loginView.loginWithThird((ThirdType) view.getTag());
    }
}
