/*
 * Watches the account field and leaves saved-account mode as soon as the trimmed text differs from
 * the saved user's email, clearing the password. Only onTextChanged acts, and the other two
 * callbacks are empty.
 */
package com.norretro.sdkview;

import android.text.Editable;
import android.text.TextWatcher;

class NormalLoginTextWatcher implements TextWatcher {
    final NormalLoginView loginView;

    NormalLoginTextWatcher(NormalLoginView view) {
        this.loginView = view;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        String accountText = this.loginView.accountEdit.getText().toString().trim();
        // This relies on savedUser being set whenever usingSavedAccount is true.
        if (this.loginView.usingSavedAccount && !this.loginView.savedUser.getEmail().equals(accountText)) {
            this.loginView.usingSavedAccount = false;
            this.loginView.passwordEdit.setText("");
        }

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
