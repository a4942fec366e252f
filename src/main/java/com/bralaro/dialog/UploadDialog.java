/*
 * Holds the upload settings and two callback objects that point back to this dialog. The dialog
 * listener closes the dialog, or on confirm has the owner activity's UI thread store a token
 * through setUploadToken. The upload listener receives the picked pictures.
 */
package com.bralaro.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.norretro.view.DialogListener;
import com.norretro.view.UploadListener;
import com.bralaro.sdks.upload.UploadConfig;

/**
 * Upload dialog: confirming it keeps the fixed upload token, and picked pictures go to
 * ImageProcessor. Nothing in the SDK opens it yet.
 */
public class UploadDialog extends Dialog {

	final UploadConfig uploadConfig = new UploadConfig();

	/** Buttons of the upload dialog: close dismisses it, confirm keeps the token. */
	final DialogListener dialogListener = new UploadDialogCallback(this);

	/** Pictures picked for the upload. */
	final UploadListener uploadListener = new UploadCallbackAdapter(this);

	public UploadDialog(Activity activity) {
		super(activity);
		setOwnerActivity(activity);
	}

	/**
	 * Keeps the upload token the uploads are sent with.
	 */
	void setUploadToken(String token) {
		uploadConfig.setUploadToken(token);
	}
}
