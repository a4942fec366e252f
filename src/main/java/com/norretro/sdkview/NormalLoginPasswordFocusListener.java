/*
 * When the password field gains focus in saved-account mode, this leaves that mode and clears the
 * password, so a password must be typed.
 */
package com.norretro.sdkview;

import android.view.View;

class NormalLoginPasswordFocusListener implements View.OnFocusChangeListener {
    final NormalLoginView loginView;

    NormalLoginPasswordFocusListener(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && this.loginView.usingSavedAccount) {
            this.loginView.usingSavedAccount = false;
            this.loginView.passwordEdit.setText("");
        }

    }
}
