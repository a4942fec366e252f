// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin): the status codes of a
// sign-in, beside the common ones.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public class GoogleSignInStatusCodes extends CommonStatusCodes {
    /** Status code of a sign-in the player cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;
}
