/*
 * Enables the submit button only while the checkbox is checked, following every change of its
 * state. The stored register view is not used here.
 */
package com.norretro.sdkview;

import android.widget.CompoundButton;
import android.widget.TextView;

class RegisterCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    private final TextView submitButton;
    final RegisterView registerView;

    RegisterCheckBoxListener(RegisterView view, TextView button) {
        this.registerView = view;
        this.submitButton = button;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.submitButton.setEnabled(isChecked);
    }
}
