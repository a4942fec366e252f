/*
 * Delayed step of UpdateAccountPolicyListener: it is posted on the upgrade form's policy checkbox,
 * sets that box checked when run, and holds the listener that posted it.
 */
package com.norretro.sdkview;

import android.widget.CheckBox;

class UpdateAccountPolicyCheckRunnable implements Runnable {

	private final UpdateAccountPolicyListener listener;
	private final CheckBox box;

	UpdateAccountPolicyCheckRunnable(UpdateAccountPolicyListener listener, CheckBox box) {
		this.listener = listener;
		this.box = box;
	}

	@Override
	public void run() {
		// This only ever checks the box, never unchecks it.
		this.box.setChecked(true);
	}
}
