/*
 * Collects listeners through chained setters and builds the dialog only in create. The cancel
 * listener is read during create, so it must be set before create is called. Each create call
 * makes a fresh ThemedDialog, and that dialog's two button listeners receive both this builder and
 * the new dialog.
 */
package com.bralaro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.bralaro.util.ResourceUtil;

/**
 * The question asked when the float icon is dropped on the drop zone: keep the icon (positive)
 * or hide it (negative; a shake brings it back). Built on a ThemedDialog with the layout
 * vsgm_tony_float_confirm_dialog, whose buttons reach the listeners through
 * PositiveClickListener / NegativeClickListener.
 */
public class ConfirmDialogBuilder {

	private final Activity activity;
	/**
	 * Package-visible so PositiveClickListener and NegativeClickListener, which receive this
	 * builder, can reach them.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnCancelListener cancelListener;

	public ConfirmDialogBuilder(Activity activity) {
		this.activity = activity;
	}

	public ConfirmDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
		this.positiveListener = listener;
		return this;
	}

	public ConfirmDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
		this.negativeListener = listener;
		return this;
	}

	public ConfirmDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
		return this;
	}

	/**
	 * Back or a touch outside cancels the dialog and reaches the cancel listener.
	 */
	public Dialog create() {
		// A new dialog is built on every call; nothing here keeps or reuses an earlier one.
		ThemedDialog dialog = new ThemedDialog(activity, ResourceUtil.getStyleId("vsgm_tony_float_confirm"));
		dialog.setContentView(ResourceUtil.getLayoutId("vsgm_tony_float_confirm_dialog"));
		dialog.findViewById(ResourceUtil.getViewId("confirm_positive"))
				.setOnClickListener(new PositiveClickListener(this, dialog));
		dialog.findViewById(ResourceUtil.getViewId("confirm_negative"))
				.setOnClickListener(new NegativeClickListener(this, dialog));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// A null listener just lets cancelling close the dialog with no callback.
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
