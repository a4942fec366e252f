/*
 * Rewrites the account field through filterAccountName on every text change.
 */
package com.norretro.sdkview;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterTextWatcher implements TextWatcher {
    final RegisterView registerView;

    RegisterTextWatcher(RegisterView view) {
        this.registerView = view;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        String accountText = this.registerView.accountEdit.getText().toString();
        String formatted = RegisterView.filterAccountName(accountText);
        // Writing back only on a difference lets the callback that setText triggers see
        // already-filtered text and stop, provided filtering it again changes nothing. Moving the
        // cursor to the end keeps typing after the replacement.
        if (!accountText.equals(formatted)) {
            this.registerView.accountEdit.setText(formatted);
            this.registerView.accountEdit.setSelection(formatted.length());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
