/*
 * On each tracked click, sends a free-registration request through the login view's handleRequest,
 * with no input read or validated.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.login.AccountRequest;

class NormalLoginQuickLoginListener extends TrackedClickListener {
    final NormalLoginView loginView;

    NormalLoginQuickLoginListener(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void onTrackedClick(View view) {
        this.loginView.handleRequest(AccountRequest.freeRegister());
    }
}
