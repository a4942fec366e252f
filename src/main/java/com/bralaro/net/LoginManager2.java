package com.bralaro.net;

import android.app.Activity;

import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.LogUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

/**
 * Starts the third-party sign-ins of the login views: Facebook (the callback gets the login
 * result) and Google (the listener is told success or the Play services error).
 */
public class LoginManager2 {

	private static LoginManager2 instance;

	private LoginManager2() {
	}

	public static LoginManager2 getInstance() {
		if (instance == null) {
			instance = new LoginManager2();
		}
		return instance;
	}

	/**
	 * Registers the callback and starts the Facebook login on the game's activity.
	 */
	public void registerCallback(FacebookCallback<LoginResult> callback) {
		Activity activity = BralaRoSDK.getInstance().getActivity();
		LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(), callback);
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
	}

	/**
	 * Without usable Play services the listener gets the error code at once. A cancelled sign-in
	 * tells nobody; any other failed sign-in reports its status code.
	 */
	public void startGoogleLogin(final LoginListener listener) {
		Activity activity = BralaRoSDK.getInstance().getActivity();
		int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
		if (code != GoogleApiAvailability.SUCCESS) {
			listener.onFailure(code);
			return;
		}
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
		GoogleSignIn.getClient(activity, options).silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					listener.onSuccess();
				} else {
					int status = task.getException() instanceof ApiException
							? ((ApiException) task.getException()).getStatusCode() : -1;
					if (status == GoogleSignIn.SIGN_IN_CANCELLED) {
						if (ServerConfig.enabledFlag) {
							LogUtil.log("Google Login cancelled");
						}
					} else {
						listener.onFailure(status);
					}
				}
			}
		});
	}
}
