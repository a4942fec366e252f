// Stand-in for the Facebook SDK (com.facebook): a Graph API request. Only the friend list is asked
// for; the stand-in answers, on the main thread, with the friends a test or the example gave it
// (setFriends), or with an error when nobody is signed in to Facebook.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private static JSONArray friends = new JSONArray();

    private final AccessToken accessToken;
    private Callback callback;

    private GraphRequest(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The signed-in user's friends: objects with id, name and picture.data.url. */
    public static void setFriends(JSONArray list) {
        friends = list;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        GraphRequest request = new GraphRequest(accessToken);
        if (callback != null) {
            request.callback = new Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    JSONObject body = response.getJSONObject();
                    callback.onCompleted(body == null ? null : body.optJSONArray("data"), response);
                }
            };
        }
        return request;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        final Callback target = callback;
        final AccessToken token = accessToken;
        final String data = friends.toString();
        // No Graph API call is made: the reply is built from the setFriends list, whereas the
        // Facebook SDK asks the server off the main thread and returns a GraphRequestAsyncTask.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (token == null) {
                    target.onCompleted(new GraphResponse(null, new FacebookRequestError("An active access token must be used")));
                    return;
                }
                try {
                    target.onCompleted(new GraphResponse(new JSONObject().put("data", new JSONArray(data)), null));
                } catch (JSONException e) {
                    target.onCompleted(new GraphResponse(null, new FacebookRequestError(e.getMessage())));
                }
            }
        });
    }
}
