package com.norretro.sdkview;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bralaro.dialog.DialogManager;
import com.bralaro.net.LoginListener;
import com.bralaro.net.ServerConfig;
import com.bralaro.util.LogUtil;

/**
 * On success it only logs, and only when debugging is enabled. On failure it shows a dialog.
 */
class GoogleLoginCallback implements LoginListener {

    private final BaseLinearLayout view;

    GoogleLoginCallback(BaseLinearLayout view) {
        this.view = view;
    }

    @Override
    public void onSuccess() {
		if (ServerConfig.enabledFlag) {
			LogUtil.debug("Google Login onFail");
		}
    }

    @Override
    public void onFailure(int message) {
        // Shows the Play services error dialog for the failure code on the dialog manager's
        // activity, with request code 0.
        GooglePlayServicesUtil
                .getErrorDialog(message, DialogManager.getActivity(),
						0).show();
    }
}
