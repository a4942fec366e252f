// Stand-in for Google Play services (com.google.android.gms.common.api): a failed Play services
// call with its status code (12501 = sign-in cancelled).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    /**
     * This takes a bare status code, while Google's constructor takes a Status object.
     */
    public ApiException(int statusCode) {
        super("Google API error " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
