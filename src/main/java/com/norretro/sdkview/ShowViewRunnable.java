/*
 * When run, attaches the given view to the active dialog through DialogManager; only the view is
 * stored, not the ShowViewInDialogTask argument.
 */
package com.norretro.sdkview;

import android.view.View;

import com.bralaro.dialog.DialogManager;

class ShowViewRunnable implements Runnable {
	private final View view;

	ShowViewRunnable(ShowViewInDialogTask dialogTask, View view) {
		super();
		this.view = view;
	}

	@Override
	public void run() {
		DialogManager.attachView(view);
        }
}
