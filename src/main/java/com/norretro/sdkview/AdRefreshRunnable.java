package com.norretro.sdkview;

/**
 * Whenever firstLoad is true, sends the current page index to the handler and advances it.
 */
class AdRefreshRunnable implements Runnable {

	private final ShowAdView view;

	AdRefreshRunnable(ShowAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		while (true) {
			if (this.view.firstLoad) {
				this.view.handler.sendEmptyMessage(ShowAdView.pageIndex.get());
				this.view.advancePage();
			}
		}
	}
}
