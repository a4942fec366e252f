/*
 * Receives the outcome of a Facebook login. On success, it turns the access token into a
 * third-party login request that the owning layout sends. Cancel and error are only logged, and
 * errors also print their stack trace.
 */
package com.norretro.sdkview;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.ThirdType;
import com.bralaro.net.ServerConfig;
import com.bralaro.util.LogUtil;

/**
 * 
 * 描述：Facebook登录
 * 
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {
	final BaseLinearLayout layout;

	FacebookLoginCallback(BaseLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		handleLoginResult(loginResult);
	}

	public void handleLoginResult(LoginResult loginResult) {
		if (ServerConfig.showLog) {
			LogUtil.log("Facebook Login onSuccess(LoginResult loginResult)");
		}
		// The raw token string becomes the credential of a facebook-type third login request. The
		// layout that built this callback sends the request before the profile for the same token
		// is fetched.
		AccountRequest request = AccountRequest.thirdLogin(ThirdType.facebook,
				loginResult.getAccessToken().getToken());
		layout.handleRequest(request);
		Profile.fetchProfileForCurrentAccessToken();
	}

	@Override
	public void onCancel() {
		if (ServerConfig.showLog) {
			LogUtil.log("Facebook Login onCancel");
		}
	}

	@Override
	public void onError(FacebookException error) {
		error.printStackTrace();
		if (ServerConfig.showLog) {
			LogUtil.log("Facebook Login onError");
		}
	}
}
