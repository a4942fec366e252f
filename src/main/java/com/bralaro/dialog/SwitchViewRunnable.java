package com.bralaro.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.norretro.viewinterface.SdkViewPanel;

class SwitchViewRunnable implements Runnable {

	private final View v2;
	private final View v1;
	private final ViewGroup content;

	SwitchViewRunnable(View v2, View v1, ViewGroup content) {
		this.v2 = v2;
		this.v1 = v1;
		this.content = content;
	}

	/**
	 * Reveals the previous view, then removes the top one. DialogManager.instance and its
	 * currentDialog must still be set when this runs after the posted delay.
	 */
	@Override
	public void run() {
		v2.setVisibility(View.VISIBLE);
		DialogManager.playShowAnimation(v2, null);
		v1.setVisibility(View.GONE);
		content.removeView(v1);
		DialogManager.instance.currentDialog.showPanelTitle((SdkViewPanel) v2);
	}
}
