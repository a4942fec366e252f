/*
 * Opens the account centre dialog on the SDK's current activity, with 0 as its second argument;
 * SdkViewRouter.showAccountDialog runs it.
 */
package com.norretro.sdkview;

import com.bralaro.dialog.AccountCentreDialog;
import com.bralaro.sdks.game.BralaRoSDK;

class ShowAccountDialogTask implements Runnable {

	@Override
	public void run() {
        AccountCentreDialog dlg = new AccountCentreDialog(BralaRoSDK.getInstance()
				.getActivity(), 0);
		dlg.show();
	}

}
