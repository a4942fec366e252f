/*
 * Stores a fixed upload token on the dialog it reaches through its callback; a new instance is
 * made for each confirm.
 */
package com.bralaro.dialog;

class UploadTokenRunnable implements Runnable {

	final UploadDialogCallback callback;

	/**
	 * Runs on the owner activity's UI thread, posted from UploadDialogCallback.onConfirm.
	 */
	@Override
	public void run() {

		callback.parentDialog.setUploadToken("xx");
	}

	UploadTokenRunnable(UploadDialogCallback dialogCallback) {
		this.callback = dialogCallback;
	}
}
