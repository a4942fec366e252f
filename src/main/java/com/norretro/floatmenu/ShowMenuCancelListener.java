/*
 * When the dialog is cancelled, for example with the back key, brings the float icon back into
 * view. It also replays the drop zone's animation if there is one and restarts the idle animation.
 */
package com.norretro.floatmenu;

import android.content.DialogInterface;
import android.view.View;

class ShowMenuCancelListener implements DialogInterface.OnCancelListener {

	final FloatMenuManager menu;

	ShowMenuCancelListener(FloatMenuManager menu) {
		this.menu = menu;
	}

	public void onCancel(DialogInterface dialog) {
		menu.floatIcon.setVisibility(View.VISIBLE);
		if (menu.dropZone != null) {
			menu.dropZone.startShowAnimation(false);
		}
		menu.floatIcon.startIdleAnimation();
	}
}
