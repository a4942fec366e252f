/*
 * Receives the result of loading Facebook friends as a list of FriendItem, or null when loading
 * fails.
 */
package com.bralaro.sdks.facebook;

import java.util.ArrayList;

/**
 * Receives the signed-in user's Facebook friends (FacebookManager.loadFriends); null when they
 * could not be loaded.
 */
public interface FbFriendsCallback {

    void onFriendsLoaded(ArrayList<FriendItem> friends);
}
