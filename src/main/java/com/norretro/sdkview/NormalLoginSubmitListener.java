/*
 * Builds the login request on submit. When saved-account mode is on and a saved user exists, it
 * logs in with that user's id and token. Otherwise the trimmed account must pass email validation
 * and the trimmed password must pass the length check before an email login is sent. If either
 * check fails, nothing is sent.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.login.AccountRequest;

class NormalLoginSubmitListener extends TrackedClickListener {
    final NormalLoginView loginView;

    NormalLoginSubmitListener(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void onTrackedClick(View view) {
        if (this.loginView.usingSavedAccount && this.loginView.savedUser != null) {
            this.loginView.handleRequest(AccountRequest.loginByToken(this.loginView.savedUser.getUserid(), this.loginView.savedUser.getToken()));
        } else {
            String accountText = this.loginView.accountEdit.getText().toString().trim();
            if (this.loginView.validateEmail(accountText)) {
                String passwordText = this.loginView.passwordEdit.getText().toString().trim();
                if (this.loginView.checkPasswordLength(passwordText)) {
                    this.loginView.handleRequest(AccountRequest.emailLogin(accountText, passwordText));
                }
            }
        }
    }
}
