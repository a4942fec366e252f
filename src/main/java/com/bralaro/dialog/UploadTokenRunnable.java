package com.bralaro.dialog;

class UploadTokenRunnable implements Runnable {

	final DialogCallback callback;

	/**
	 * Runs on the owner activity's UI thread, posted from DialogCallback.onConfirm.
	 */
	@Override
	public void run() {

		callback.parentDialog.setUploadToken("xx");
	}

	UploadTokenRunnable(DialogCallback dialogCallback) {
		this.callback = dialogCallback;
	}
}
