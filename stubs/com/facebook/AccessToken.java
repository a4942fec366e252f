// Stand-in for the Facebook SDK (com.facebook): the access token of the signed-in Facebook user.
// The stand-in LoginManager makes it current when a login it was told to let through succeeds.
package com.facebook;

public class AccessToken {
    /**
     * Held in memory only here; the Facebook SDK also stores the current token.
     */
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
