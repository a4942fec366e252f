// Stand-in for the Facebook SDK (com.facebook): the public profile of the signed-in user. Fetching
// builds it from the current access token (no network).
package com.facebook;

public class Profile {
    private static Profile currentProfile;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void fetchProfileForCurrentAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        currentProfile = token == null ? null : new Profile(token.getUserId());
    }
}
