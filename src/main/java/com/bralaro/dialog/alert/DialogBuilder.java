/*
 * Returns an AlertDialog.Builder for the activity with the title and message already set; the
 * caller adds its buttons, then creates and shows the dialog.
 */
package com.bralaro.dialog.alert;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Makes the SDK's plain alerts: a builder with the title and message set, to which the caller adds
 * its buttons.
 */
public class DialogBuilder {

	public static AlertDialog.Builder createBuilder(Activity activity, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		return builder;
	}
}
