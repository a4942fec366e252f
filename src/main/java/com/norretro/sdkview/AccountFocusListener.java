/*
 * Validates the trimmed account text through the view's validateAccount whenever the field loses
 * focus; gaining focus only reads the text.
 */
package com.norretro.sdkview;

import android.view.View;

class AccountFocusListener implements View.OnFocusChangeListener {

    private final UpdateAccountView view;

    AccountFocusListener(UpdateAccountView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
		String acc = this.view.accountEdit.getText().toString().trim();
        if (!hasFocus) {
			this.view.validateAccount(acc);
        }
    }
}
