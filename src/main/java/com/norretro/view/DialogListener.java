/*
 * Two callbacks, one for each dialog button, with no arguments or results.
 */
package com.norretro.view;

/**
 * Buttons of the upload dialog: close it, or confirm and go on with the upload.
 */
public interface DialogListener {

	void onClose();

	void onConfirm();
}
