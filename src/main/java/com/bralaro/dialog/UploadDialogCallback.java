/*
 * Answers the upload dialog's buttons: close dismisses the dialog directly, and confirm posts a
 * new UploadTokenRunnable to the owner activity's UI thread.
 */
package com.bralaro.dialog;

import android.app.Activity;

import com.norretro.view.DialogListener;

class UploadDialogCallback implements DialogListener {

	final UploadDialog parentDialog;

	UploadDialogCallback(UploadDialog dialog) {
		this.parentDialog = dialog;
	}

	@Override
	public void onClose() {
		parentDialog.dismiss();
	}

	@Override
	public void onConfirm() {
		Activity owner = parentDialog.getOwnerActivity();
		owner.runOnUiThread(new UploadTokenRunnable(this));
	}
}
