/*
 * On a click of the dialog button it is attached to, hides the float icon. It stops the icon's
 * idle animation, makes it gone and untouchable, clears iconShown, sets shakeEnabled and plays the
 * drop zone's animation when there is one.
 */
package com.norretro.floatmenu;

import android.content.DialogInterface;
import android.view.View;

class HideMenuDialogListener implements DialogInterface.OnClickListener {

	final FloatMenuManager menu;

	HideMenuDialogListener(FloatMenuManager menu) {
		this.menu = menu;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		menu.floatIcon.stopIdleAnimation();
		menu.floatIcon.setVisibility(View.GONE);
		menu.floatIcon.setTouchable(false);
		menu.iconShown = false;
		menu.shakeEnabled = true;
		if (menu.dropZone != null) {
			menu.dropZone.startShowAnimation(false);
		}
	}
}
