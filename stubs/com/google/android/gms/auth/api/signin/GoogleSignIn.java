// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin): the entry point of the
// sign-in. A test or the example sets the outcome of the next sign-in (success with an id token,
// cancel, or an error status); with none set, the sign-in is cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Status code of a sign-in the player cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastAccount;
    private static GoogleSignInAccount nextAccount;
    private static int nextStatus = SIGN_IN_CANCELLED;

    private GoogleSignIn() {
    }

    public static void setNextSignInSuccess(String idToken, String email) {
        nextAccount = new GoogleSignInAccount(idToken, email);
        nextStatus = 0;
    }

    public static void setNextSignInCancel() {
        nextAccount = null;
        nextStatus = SIGN_IN_CANCELLED;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    static Task<GoogleSignInAccount> finishSignIn() {
        if (nextAccount != null) {
            lastAccount = nextAccount;
            return new Task<GoogleSignInAccount>(null);
        }
        return new Task<GoogleSignInAccount>(new ApiException(nextStatus));
    }
}
