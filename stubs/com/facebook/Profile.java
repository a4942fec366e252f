// Stand-in for the Facebook SDK (com.facebook): the public profile of the signed-in user. Nothing
// here reads the profile, so fetching it keeps nothing.
package com.facebook;

public class Profile {
    /**
     * Empty here; the Facebook SDK requests the profile and makes it current.
     */
    public static void fetchProfileForCurrentAccessToken() {
    }
}
