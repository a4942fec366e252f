/*
 * Shows a PolicyDialog of the Facebook policy type on the SDK's current activity;
 * SdkViewRouter.showFacebookDialog runs it after its online checks.
 */
package com.norretro.sdkview;

import com.bralaro.dialog.PolicyDialog;
import com.bralaro.dialog.PolicyType;
import com.bralaro.sdks.game.BralaRoSDK;

class ShowFacebookDialogTask implements Runnable {

	@Override
	public void run() {
        PolicyDialog pd = new PolicyDialog(BralaRoSDK.getInstance()
				.getActivity(), PolicyType.Facebook);
		pd.show();
	}

}
