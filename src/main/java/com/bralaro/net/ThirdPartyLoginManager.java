/*
 * Runs Facebook and Google sign-in on the activity that BralaRoSDK holds. Facebook login registers
 * the caller's callback first and then asks for the public_profile and email permissions. Google
 * login checks Play services and tries a silent sign-in. If the account still needs to sign in, it
 * opens Google's sign-in window. The game must forward its onActivityResult here so that the
 * stored completion listener can finish that login. Only one pending Google login is tracked, in
 * googleSignIn.
 */
package com.bralaro.net;

import android.app.Activity;
import android.content.Intent;

import com.bralaro.sdks.facebook.FacebookManager;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.LogUtil;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

/**
 * Starts the third-party sign-ins of the login views: Facebook (the callback gets the login
 * result) and Google (the listener is told success or the Play services error).
 */
public class ThirdPartyLoginManager {

	// Request code of Google's sign-in window
	private static final int GOOGLE_SIGN_IN_REQUEST = 9001;

	/**
	 * Made lazily by getInstance on first use.
	 */
	private static ThirdPartyLoginManager instance;
	// Finishes the Google login whose sign-in window is open
	private OnCompleteListener<GoogleSignInAccount> googleSignIn;

	private ThirdPartyLoginManager() {
	}

	public static ThirdPartyLoginManager getInstance() {
		if (instance == null) {
			instance = new ThirdPartyLoginManager();
		}
		return instance;
	}

	/**
	 * Registers the callback on FacebookManager's callback manager (it gets the activity results)
	 * and starts the Facebook login on the game's activity.
	 */
	public void startFacebookLogin(FacebookCallback<LoginResult> callback) {
		Activity activity = BralaRoSDK.getInstance().getActivity();
		// The callback must be registered before the login starts so that it is there when the
		// activity result arrives.
		LoginManager.getInstance().registerCallback(FacebookManager.getInstance().createCallbackManager(), callback);
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
	}

	/**
	 * Without usable Play services the listener gets the error code at once. A player who never
	 * signed in gets Google's sign-in window, whose result comes back through onActivityResult. A
	 * cancelled sign-in tells nobody; any other failed sign-in reports its status code.
	 */
	public void startGoogleLogin(final LoginListener listener) {
		final Activity activity = BralaRoSDK.getInstance().getActivity();
		// Any code other than SUCCESS goes to the listener unchanged, and no sign-in is attempted.
		int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
		if (code != GoogleApiAvailability.SUCCESS) {
			listener.onFailure(code);
			return;
		}
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
		final GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
		// A player who is already signed in completes here without any window, and onSuccess runs
		// straight away.
		client.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					listener.onSuccess();
				} else {
					// A failure that is not an ApiException becomes -1. -1 matches neither case
					// below, so the listener gets onFailure(-1).
					int status = task.getException() instanceof ApiException
							? ((ApiException) task.getException()).getStatusCode() : -1;
					if (status == CommonStatusCodes.SIGN_IN_REQUIRED) {
						// This same listener is kept so that the result of the sign-in window runs
						// through this onComplete again. Success then gives onSuccess, a cancel is
						// only logged, and other statuses go to onFailure.
						googleSignIn = this;
						activity.startActivityForResult(client.getSignInIntent(), GOOGLE_SIGN_IN_REQUEST);
					} else if (status == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
						if (ServerConfig.showLog) {
							LogUtil.log("Google Login cancelled");
						}
					} else {
						listener.onFailure(status);
					}
				}
			}
		});
	}

	/**
	 * The game's activity result: the end of Google's sign-in window finishes its login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored. So is any result that arrives before a sign-in window
		// was opened, because googleSignIn is still null then.
		if (requestCode == GOOGLE_SIGN_IN_REQUEST && googleSignIn != null) {
			GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(googleSignIn);
		}
	}
}
