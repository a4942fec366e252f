package com.norretro.sdkview;

import android.view.View;

import com.bralaro.dialog.AccountDialog2;
import com.bralaro.sdks.game.BralaRoSDK;

/**
 * Opens an AccountDialog2 on the SDK activity and pushes the view when the dialog runs the
 * listener.
 */
class ShowViewInDialogTask implements Runnable {
	private final View view;

	ShowViewInDialogTask(SdkViewRouter sdkViewRouter, View view) {
		super();
		this.view = view;
	}

	@Override
	public void run() {
		// Any failure while building or showing the dialog is printed and dropped.
		try {
			Runnable listener = new ShowViewRunnable(this, view);
            AccountDialog2 dialog = new AccountDialog2(BralaRoSDK
					.getInstance().getActivity());
			dialog.showAndRun(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
