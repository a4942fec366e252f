/*
 * Done button of the don't-remind dialog. It removes the level message from the menu, refreshes
 * the menu, records today as shown and then closes the dialog.
 */
package com.norretro.floatmenu;

import android.content.DialogInterface;

class LevelMessageConfirmListener implements
		DialogInterface.OnClickListener {
	final LevelMessageView levelView;

	LevelMessageConfirmListener(LevelMessageView view) {
		levelView = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		FloatMenuManager.getInstance(null)
				.dismissLevelMsg();
		FloatMenuManager.getInstance(null).refreshMenuInfo();
		levelView.saveShownToday(
				levelView.getContext(), true);
		dialog.cancel();
	}

}
