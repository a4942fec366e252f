/*
 * Tracked click for the Google button. The provider comes from the ThirdType.google tag
 * NormalLoginView sets, so the code matches NormalLoginFacebookListener.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.po.ThirdType;

class NormalLoginGoogleListener extends TrackedClickListener {
    final NormalLoginView loginView;

    NormalLoginGoogleListener(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void onTrackedClick(View view) {
        // As with the other third-party buttons, the view's tag must hold a ThirdType.
        this.loginView.loginWithThird((ThirdType) view.getTag());
    }
}
