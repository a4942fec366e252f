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

	/**
	 * Requires an active dialog: with none, getCurrentActivity returns null and this call fails.
	 */
	@Override
	public void onConfirm() {
		Activity owner = DialogManager.getCurrentActivity();
		owner.runOnUiThread(new CallbackRunnable(this));
	}
}
