package com.norretro.sdkview;

import com.bralaro.dialog.AccountDialog;
import com.bralaro.sdks.game.BralaRoSDK;

/**
 * Shows the account dialog on the SDK's current activity.
 */
class ShowAccountDialogTask implements Runnable {

	@Override
	public void run() {
        AccountDialog dlg = new AccountDialog(BralaRoSDK.getInstance()
				.getActivity(), 0);
		dlg.show();
	}

}
