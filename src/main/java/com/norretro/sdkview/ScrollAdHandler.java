/*
 * Advances the scrolling ad on every message, whatever its content: the shared static currentIndex
 * moves to the view's next index, then the text is redrawn.
 */
package com.norretro.sdkview;

import android.os.Handler;
import android.os.Message;

/**
 * 消息句柄
 * 
 */
class ScrollAdHandler extends Handler {

	private final ShowScrollAdView view;

	ScrollAdHandler(ShowScrollAdView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		ShowScrollAdView.currentIndex = this.view.nextIndex();
		this.view.refreshText();
	}
}
