/*
 * Click handler for the register form's agreement link that shows the policy dialog with the
 * RegisterView's context and schedules RegisterPolicyCheckRunnable on the checkbox.
 */
package com.norretro.sdkview;

import android.view.View;
import android.widget.CheckBox;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.dialog.PolicyDialog;
import com.bralaro.dialog.PolicyType;

class RegisterPolicyListener extends TrackedClickListener {
	final RegisterView view;
	private final CheckBox checkBox;

	/**
	 * Opens the policy dialog, and 500 ms later ticks the box whether or not the dialog is still
	 * open.
	 */
	RegisterPolicyListener(RegisterView registerView, CheckBox cbCheck) {
		this.view = registerView;
		this.checkBox = cbCheck;
	}

	@Override
	public void onTrackedClick(View v) {
		new PolicyDialog(view.getContext(), PolicyType.Policy).show();
		// The runnable is posted on the checkbox, so it runs on the UI thread; repeated clicks
		// queue repeated ticks that all end the same way.
		checkBox.postDelayed(new RegisterPolicyCheckRunnable(this, checkBox), 500);
	}
}
