// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin): signs the player in.
// No Google window opens; the sign-in ends with the outcome set through GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.signInSilently();
    }

    /** Google's sign-in window; the result handed back is read by GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        // The intent carries only an action and no target activity, unlike Google's sign-in
        // intent, which opens its own sign-in screen.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
