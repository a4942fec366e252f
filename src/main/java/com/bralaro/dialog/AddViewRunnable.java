/*
 * Posted by DialogManager.swapView to finish a page swap: it adds the new panel with its own
 * layout params, plays its show animation, and hides the old top view, which stays in the
 * container.
 */
package com.bralaro.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.norretro.viewinterface.SdkViewPanel;

class AddViewRunnable implements Runnable {

	private final ViewGroup content;
	private final View view;
	private final View top;

	AddViewRunnable(ViewGroup content, View view, View top) {
		this.content = content;
		this.view = view;
		this.top = top;
	}

	@Override
	public void run() {
		// The cast requires the view to implement SdkViewPanel.
		content.addView(view, ((SdkViewPanel) view).getSdkViewLayoutParams());
		DialogManager.playShowAnimation(view, null);
		top.setVisibility(View.GONE);
	}
}
