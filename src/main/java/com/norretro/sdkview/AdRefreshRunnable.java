package com.norretro.sdkview;

import android.app.Dialog;

/**
 * Whenever autoPaging is true, sends the current page index to the handler and advances it. Paging
 * ends once the dialog the view was built for has closed.
 */
class AdRefreshRunnable implements Runnable {

	private final ShowAdView view;

	private final Dialog dialog = ShowAdView.dialog;

	AdRefreshRunnable(ShowAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// The first page goes out while the dialog is still being shown, so the check comes after it.
		do {
			if (this.view.autoPaging) {
				this.view.handler.sendEmptyMessage(ShowAdView.pageIndex.get());
				this.view.advancePage();
			}
		} while (this.dialog.isShowing());
	}
}
