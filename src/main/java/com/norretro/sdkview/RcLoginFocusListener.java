/*
 * When the account field loses focus while this view is shown, validates its trimmed text as an
 * email; the text is read only in that case.
 */
package com.norretro.sdkview;

import android.view.View;

class RcLoginFocusListener implements View.OnFocusChangeListener {
    final RcLoginView rcLoginView;

    RcLoginFocusListener(RcLoginView view) {
        this.rcLoginView = view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (this.rcLoginView.isShown() && !hasFocus) {
            String accountText = this.rcLoginView.accountEdit.getText().toString().trim();
            this.rcLoginView.validateEmail(accountText);
        }

    }
}
