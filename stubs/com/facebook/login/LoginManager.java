// Stand-in for the Facebook SDK (com.facebook.login): the Facebook login. No Facebook window
// opens; a login reports, on the main thread, the outcome a test or the example set beforehand
// (success with a token, cancel, or error). With no outcome set, a login is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private static String nextToken;
    private static String nextUserId;
    private static String nextError;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The next login succeeds with this token and user id. */
    public static void setNextLoginSuccess(String token, String userId) {
        nextToken = token;
        nextUserId = userId;
        nextError = null;
    }

    /** The next login is cancelled by the player. */
    public static void setNextLoginCancel() {
        nextToken = null;
        nextError = null;
    }

    /** The next login fails with this message. */
    public static void setNextLoginError(String message) {
        nextToken = null;
        nextError = message;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager goes unused here; the Facebook SDK registers the callback with it,
        // so outcomes arrive through onActivityResult.
        this.callback = callback;
    }

    /**
     * Permissions are neither checked nor reported here; the Facebook SDK's LoginResult lists the
     * granted and declined ones.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final String token = nextToken;
        final String userId = nextUserId;
        final String error = nextError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (token != null) {
                    AccessToken accessToken = new AccessToken(token, userId);
                    AccessToken.setCurrentAccessToken(accessToken);
                    target.onSuccess(new LoginResult(accessToken));
                } else if (error != null) {
                    target.onError(new FacebookException(error));
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
