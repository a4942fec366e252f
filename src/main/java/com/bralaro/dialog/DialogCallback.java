package com.bralaro.dialog;

import android.app.Activity;

import com.norretro.view.DialogListener;

class DialogCallback implements DialogListener {

	final MessageTabListener parentDialog;

	DialogCallback(MessageTabListener activity) {
		this.parentDialog = activity;
	}

	@Override
	public void onClose() {
		parentDialog.dismiss();
	}

	@Override
	public void onConfirm() {
		Activity owner = parentDialog.getOwnerActivity();
		owner.runOnUiThread(new CallbackRunnable(this));
	}
}
