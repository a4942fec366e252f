/*
 * Makes the label beside the checkbox toggle it; each toggle changes the state, so the checkbox's
 * own change listener fires and keeps noAgain in step without this class setting it.
 */
package com.norretro.pay;

import android.view.View;
import android.widget.CheckBox;

import com.norretro.viewinterface.TrackedClickListener;

class NoAgainTextClickListener extends TrackedClickListener {

	final PayResultDialog result;
	private final CheckBox checkBox;
	
	NoAgainTextClickListener(PayResultDialog result, CheckBox checkBox) {
		super();
		this.result = result;
		this.checkBox = checkBox;
	}

	@Override
	public void onTrackedClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
	}
}
