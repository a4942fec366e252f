/*
 * On a click of its dialog button, closes the dialog and restores the float icon. The icon becomes
 * visible again, the drop zone animation plays if present, and the idle animation restarts.
 */
package com.norretro.floatmenu;

import android.content.DialogInterface;
import android.view.View;

class ShowMenuDialogListener implements DialogInterface.OnClickListener {

	final FloatMenuManager menu;

	ShowMenuDialogListener(FloatMenuManager menu) {
		this.menu = menu;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		menu.floatIcon.setVisibility(View.VISIBLE);
		if (menu.dropZone != null) {
			menu.dropZone.startShowAnimation(false);
		}
		menu.floatIcon.startIdleAnimation();
	}

}
