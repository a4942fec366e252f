/*
 * On each tracked click, passes a new ForgetPasswdView built for the login view's context to the
 * login view's showView.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class NormalLoginForgetPasswordListener extends TrackedClickListener {
    final NormalLoginView loginView;

    NormalLoginForgetPasswordListener(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void onTrackedClick(View view) {
        this.loginView.showView(ForgetPasswdView.newInstance(this.loginView.getContext()));
    }
}
