// Stand-in for the Facebook SDK (com.facebook): why a Graph request failed.
package com.facebook;

public class FacebookRequestError {
    /**
     * This stub has no getErrorMessage, unlike the Facebook SDK, so this message is never read
     * back.
     */
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
