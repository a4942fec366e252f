/*
 * Delayed step of RegisterPolicyListener that sets the register form's policy checkbox checked
 * when run, and keeps the listener that posted it as parent.
 */
package com.norretro.sdkview;

import android.widget.CheckBox;

class RegisterPolicyCheckRunnable implements Runnable {
	final RegisterPolicyListener parent;

	private final CheckBox checkBox;

	RegisterPolicyCheckRunnable(RegisterPolicyListener policyListener,
			CheckBox checkBox) {
		this.parent = policyListener;
		this.checkBox = checkBox;
	}

	/**
	 * Only ever sets the box to checked, never clears it.
	 */
	@Override
	public void run() {
		checkBox.setChecked(true);
	}
}
