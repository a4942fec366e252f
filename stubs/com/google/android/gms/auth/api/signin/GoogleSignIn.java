// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin): the entry point of the
// sign-in. A test or the example sets the outcome of the next sign-in (success with an id token,
// cancel, or an error status); with none set, the sign-in is cancelled. The signed-in account is
// kept in the game's preferences, as Play services keep it: while none is kept (a player who never
// signed in on this device) the silent sign-in fails with SIGN_IN_REQUIRED, and only the sign-in
// window (its result read by getSignedInAccountFromIntent) ends with the outcome set.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static GoogleSignInAccount nextAccount;
    private static int nextStatus = GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
    // the preferences of the game's application, where the signed-in account is kept
    private static final String KEPT = "com.google.android.gms.signin";
    private static Context app;

    private GoogleSignIn() {
    }

    public static void setNextSignInSuccess(String idToken, String email) {
        nextAccount = new GoogleSignInAccount(idToken, email);
        nextStatus = 0;
    }

    public static void setNextSignInCancel() {
        nextAccount = null;
        nextStatus = GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        app = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences kept = context.getSharedPreferences(KEPT, Context.MODE_PRIVATE);
        String idToken = kept.getString("idToken", null);
        return idToken == null ? null : new GoogleSignInAccount(idToken, kept.getString("email", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The intent is not read here, whereas Play services takes the sign-in result from it;
        // getClient must already have set app when an account is to be kept.
        return finishSignIn();
    }

    static Task<GoogleSignInAccount> signInSilently() {
        if (getLastSignedInAccount(app) == null) {
            return new Task<GoogleSignInAccount>(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        return finishSignIn();
    }

    private static Task<GoogleSignInAccount> finishSignIn() {
        if (nextAccount != null) {
            app.getSharedPreferences(KEPT, Context.MODE_PRIVATE).edit()
                    .putString("idToken", nextAccount.getIdToken())
                    .putString("email", nextAccount.getEmail()).apply();
            return new Task<GoogleSignInAccount>(null);
        }
        return new Task<GoogleSignInAccount>(new ApiException(nextStatus));
    }
}
