/*
 * Keeps the given TextView enabled exactly when its check box is checked, so toggling the box
 * toggles whether that text can be used.
 */
package com.norretro.sdkview;

import android.widget.CompoundButton;
import android.widget.TextView;

class CheckBoxEnableListener implements CompoundButton.OnCheckedChangeListener {

	private final UpdateAccountView view;
	private final TextView textView;

	CheckBoxEnableListener(UpdateAccountView view, TextView textView) {
		this.view = view;
		this.textView = textView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		textView.setEnabled(isChecked);
	}
}
