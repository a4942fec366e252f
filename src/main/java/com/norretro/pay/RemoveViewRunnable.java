/*
 * Finishes removing the top page: it makes the page below visible, notifies both pages, removes
 * the old one and updates the dialog header from the revealed page.
 */
package com.norretro.pay;

import android.view.View;
import android.view.ViewGroup;

import com.norretro.viewinterface.SdkViewHost;

class RemoveViewRunnable implements Runnable {

	private final View child;
	private final View toRemove;
	private final ViewGroup group;
	
	RemoveViewRunnable (View _child, View _toRemove, ViewGroup _group) {
		child = _child;
		toRemove = _toRemove;
		group = _group;
	}
	
	@Override
	public void run() {
		child.setVisibility(View.VISIBLE);
		if (toRemove instanceof SdkViewHost) {
			((SdkViewHost) toRemove).onRemoved();
		}
		if (child instanceof SdkViewHost) {
			((SdkViewHost) child).onShownAgain();
		}
		group.removeView(toRemove);
		if (child instanceof SdkViewHost) {
			// Reads PayDialogManager.instance directly, so a manager with a registered dialog must
			// exist when this runs.
			PayDialogManager.instance.dialog.updateHeader ((SdkViewHost)child);
		}
	}
}
