/*
 * Copies the result dialog's checkbox state into PayResultDialog.noAgain, which cancel() then
 * saves under today's date.
 */
package com.norretro.pay;

import android.widget.CompoundButton;

class NoAgainCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final PayResultDialog result;
	
	NoAgainCheckedListener(PayResultDialog result) {
		this.result = result;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		result.noAgain = isChecked;
	}
}
