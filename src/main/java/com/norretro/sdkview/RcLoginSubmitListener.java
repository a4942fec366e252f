/*
 * On submit, the trimmed account must pass email validation and the trimmed password the length
 * check. Only then is an rcLogin request built from both and handed to handleRequest. The password
 * is read only after the email passes.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.login.AccountRequest;

class RcLoginSubmitListener extends TrackedClickListener {
    final RcLoginView rcLoginView;

    RcLoginSubmitListener(RcLoginView view) {
        this.rcLoginView = view;
    }

    @Override
    public void onTrackedClick(View view) {
        String accountText = this.rcLoginView.accountEdit.getText().toString().trim();
        if (this.rcLoginView.validateEmail(accountText)) {
            String passwordText = this.rcLoginView.passwordEdit.getText().toString().trim();
            if (this.rcLoginView.checkPasswordLength(passwordText)) {
                this.rcLoginView.handleRequest(AccountRequest.rcLogin(accountText, passwordText));
            }
        }

    }
}
