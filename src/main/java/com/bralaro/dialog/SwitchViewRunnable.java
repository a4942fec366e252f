/*
 * Completes a pop posted by removeLastView: it shows and animates the previous page, removes the
 * top one, and updates the dialog's title for the revealed panel.
 */
package com.bralaro.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.norretro.viewinterface.SdkViewPanel;

class SwitchViewRunnable implements Runnable {

	private final View previous;
	private final View top;
	private final ViewGroup content;

	SwitchViewRunnable(View previous, View top, ViewGroup content) {
		this.previous = previous;
		this.top = top;
		this.content = content;
	}

	@Override
	public void run() {
		previous.setVisibility(View.VISIBLE);
		DialogManager.playShowAnimation(previous, null);
		top.setVisibility(View.GONE);
		content.removeView(top);
		// Reads the manager's current dialog when it runs, so a dialog must still be registered at
		// that time.
		DialogManager.instance.currentDialog.showPanelTitle((SdkViewPanel) previous);
	}
}
