/*
 * Converts the result of a Graph friends request into FriendItem objects and passes them to an
 * FbFriendsCallback. onCompleted reports null when the request failed. Otherwise every object in
 * the array becomes one item, with its id, name and an optional picture URL.
 */
package com.bralaro.sdks.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns the Graph friend list into FriendItems for FacebookManager.loadFriends.
 */
class FriendsRequestCallback implements GraphRequest.GraphJSONArrayCallback {

    final FacebookManager manager;
    private final FbFriendsCallback callback;

    FriendsRequestCallback(FacebookManager manager, FbFriendsCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onCompleted(JSONArray objects, GraphResponse response) {
        // A null list tells the callback that loading failed. An empty list means the request
        // worked but returned no usable friends.
        if (response.getError() != null || objects == null) {
            callback.onFriendsLoaded(null);
            return;
        }
        ArrayList<FriendItem> friends = new ArrayList<FriendItem>();
        for (int i = 0; i < objects.length(); i++) {
            JSONObject json = objects.optJSONObject(i);
            if (json == null) {
                continue;
            }
            FriendItem item = new FriendItem();
            item.id = json.optString("id");
            item.name = json.optString("name");
            JSONObject picture = json.optJSONObject("picture");
            // The URL sits two levels down, at picture.data.url. When either level is missing,
            // pictureUrl is left unset on the item.
            if (picture != null && picture.optJSONObject("data") != null) {
                item.pictureUrl = picture.optJSONObject("data").optString("url");
            }
            friends.add(item);
        }
        callback.onFriendsLoaded(friends);
    }
}
