/*
 * Advances the clean progress bar by one per tick, every 10 ms below 70% of the maximum and every
 * 40 ms after that. Once the progress it reads reaches the maximum, it re-enables touch and shows
 * the finished message.
 */
package com.norretro.floatmenu;

class ProgressTickRunnable implements Runnable {

	final CleanMessageView progressView;

	ProgressTickRunnable(CleanMessageView view) {
		this.progressView = view;
	}

	public void run() {
		int progress = progressView.progressBar.getProgress();
		progressView.progressBar.setProgress(progress + 1);
		if (progress < progressView.maxProgress * 0.7)
			progressView.postDelayed(progressView.progressRunnable, 10);
		else if (progress < progressView.maxProgress) {
			progressView.postDelayed(progressView.progressRunnable, 40);
		} else {
			FloatMenuManager.getInstance(null).setTouchable(true);
			progressView.showAfterMessage();
			progressView.showMsg = false;
		}
	}

}
