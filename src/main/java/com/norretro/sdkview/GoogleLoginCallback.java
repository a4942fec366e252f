package com.norretro.sdkview;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.ThirdType;
import com.bralaro.dialog.DialogManager;
import com.bralaro.net.LoginListener;
import com.bralaro.net.ServerConfig;
import com.bralaro.util.LogUtil;

/**
 * On success the Google account's id token is exchanged for an SDK account, as the Facebook
 * login does. On failure it shows a dialog.
 */
class GoogleLoginCallback implements LoginListener {

    private final BaseLinearLayout view;

    GoogleLoginCallback(BaseLinearLayout view) {
        this.view = view;
    }

    @Override
    public void onSuccess() {
		if (ServerConfig.showLog) {
			LogUtil.debug("Google Login onSuccess");
		}
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(view.getContext());
		if (account != null) {
			view.handleRequest(AccountRequest.thirdLogin(ThirdType.google, account.getIdToken()));
		}
    }

    @Override
    public void onFailure(int errorCode) {
        // Shows the Play services error dialog for the failure code on the dialog manager's
        // activity, with request code 0.
        GooglePlayServicesUtil
                .getErrorDialog(errorCode, DialogManager.getCurrentActivity(),
						0).show();
    }
}
