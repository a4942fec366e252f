/*
 * Cancel button of the don't-remind dialog; it only closes the dialog, leaving the level message
 * in place.
 */
package com.norretro.floatmenu;

import android.content.DialogInterface;

class LevelMessageCancelListener implements
		DialogInterface.OnClickListener {
	LevelMessageCancelListener() {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
