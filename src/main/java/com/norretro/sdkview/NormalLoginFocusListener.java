/*
 * Validates the trimmed account text as an email when the account field loses focus, but only
 * while the login view is shown.
 */
package com.norretro.sdkview;

import android.view.View;

class NormalLoginFocusListener implements View.OnFocusChangeListener {
    final NormalLoginView loginView;

    NormalLoginFocusListener(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        String accountText = this.loginView.accountEdit.getText().toString().trim();
        if (this.loginView.isShown() && !hasFocus) {
            this.loginView.validateEmail(accountText);
        }

    }
}
