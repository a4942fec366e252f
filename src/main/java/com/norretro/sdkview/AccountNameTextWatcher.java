/*
 * Filters the account field on every text change through UpdateAccountView.filterAccountName and,
 * if filtering changed anything, writes the filtered text back with the cursor at its end.
 */
package com.norretro.sdkview;

import android.text.Editable;
import android.text.TextWatcher;

class AccountNameTextWatcher implements TextWatcher {

    private final UpdateAccountView view;

    AccountNameTextWatcher(UpdateAccountView view) {
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = this.view.accountEdit.getText().toString();
        String filter = UpdateAccountView
                .filterAccountName(text);
        // setText fires this watcher again, so writing only when the text differs lets that nested
        // call stop once the filter returns its input unchanged.
        if (!text.equals(filter)) {
			this.view.accountEdit.setText(filter);
			this.view.accountEdit.setSelection(filter.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
