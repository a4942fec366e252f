// Stand-in for Google Play services (com.google.android.gms.common.api): the status codes the SDK
// tells apart.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    /** The player has to sign in through Google's sign-in window. */
    public static final int SIGN_IN_REQUIRED = 4;
}
