/*
 * Forwards a successful Facebook login to the SDK's onFacebookLoginSuccess through
 * handleLoginResult; cancel and error do nothing.
 */
package com.bralaro.sdks.game;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class LoginCallback implements FacebookCallback<LoginResult>{
	final BralaRoSDK sdk;
	
	LoginCallback(BralaRoSDK bralaRoSDK){
		this.sdk = bralaRoSDK;
	}
	
	@Override
    public void onSuccess(LoginResult loginResult) {
		handleLoginResult(loginResult);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException e) {
    }
    
    
    /**
     * The LoginResult is not read; only the SDK is notified.
     */
    public void handleLoginResult(LoginResult loginResult){
    	sdk.onFacebookLoginSuccess();
    }
	
}
