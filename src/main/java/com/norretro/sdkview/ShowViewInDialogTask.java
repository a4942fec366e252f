/*
 * Runnable that carries one view into a new AccountPagesDialog: run builds the dialog on
 * BralaRoSDK's current activity and gives showAndRun a ShowViewRunnable that holds this task and
 * the view.
 */
package com.norretro.sdkview;

import android.view.View;

import com.bralaro.dialog.AccountPagesDialog;
import com.bralaro.sdks.game.BralaRoSDK;

/**
 * Opens an AccountPagesDialog on the SDK activity and pushes the view when the dialog runs the
 * listener.
 */
class ShowViewInDialogTask implements Runnable {
	private final View view;

	ShowViewInDialogTask(SdkViewRouter sdkViewRouter, View view) {
		super();
		// Only the view is kept, and it is handed to a new ShowViewRunnable on each run.
		this.view = view;
	}

	@Override
	public void run() {
		// Any failure while building or showing the dialog is printed and dropped.
		try {
			Runnable listener = new ShowViewRunnable(this, view);
            AccountPagesDialog dialog = new AccountPagesDialog(BralaRoSDK
					.getInstance().getActivity());
			dialog.showAndRun(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
