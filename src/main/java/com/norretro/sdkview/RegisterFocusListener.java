/*
 * Validates the trimmed account text as an email each time the field loses focus; unlike the login
 * listeners, it does not check whether the view is shown.
 */
package com.norretro.sdkview;

import android.view.View;

class RegisterFocusListener implements View.OnFocusChangeListener {
    final RegisterView registerView;

    RegisterFocusListener(RegisterView view) {
        this.registerView = view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
            String accountText = this.registerView.accountEdit.getText().toString().trim();
            if (!hasFocus) {
                this.registerView.validateEmail(accountText);
            }

    }
}
