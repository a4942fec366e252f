package com.norretro.sdkview;

import android.widget.CheckBox;

class CheckBoxCheckRunnable implements Runnable {

	private final PolicyClickListener2 view;
	private final CheckBox box;

	CheckBoxCheckRunnable(PolicyClickListener2 view, CheckBox box) {
		this.view = view;
		this.box = box;
	}

	@Override
	public void run() {
		// This only ever checks the box, never unchecks it.
		this.box.setChecked(true);
	}
}
