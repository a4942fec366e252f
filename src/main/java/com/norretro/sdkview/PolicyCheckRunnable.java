package com.norretro.sdkview;

import android.widget.CheckBox;

class PolicyCheckRunnable implements Runnable {
	final PolicyClickListener parent;

	private final CheckBox checkBox;

	PolicyCheckRunnable(PolicyClickListener policyClickListener,
			CheckBox checkBox) {
		this.parent = policyClickListener;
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
