/*
 * On each tracked click, passes a ThirdLoginView created for the login view's context to the login
 * view's showView.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class NormalLoginThirdLoginListener extends TrackedClickListener {
    final NormalLoginView loginView;

    NormalLoginThirdLoginListener(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void onTrackedClick(View view) {
        this.loginView.showView(ThirdLoginView.create(this.loginView.getContext()));
    }
}
