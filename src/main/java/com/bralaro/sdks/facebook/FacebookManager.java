/*
 * Keeps one shared FacebookManager that holds the state of Facebook login, sharing, invites and
 * friend lookup between calls. loginWithFacebook and openShareWindow start MVMainActivity with a
 * window type extra. The share path stores its callback here, and ShareCallbackAdapter reads it
 * when shareLink's feed dialog reports back. The invite message and friend ids are set beforehand
 * and reported by finishInvite.
 */
package com.bralaro.sdks.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.bralaro.sdks.game.common.WindowType;
import com.bralaro.sdks.game.MVMainActivity;
import com.bralaro.sdks.game.BralaRoSDK;

import org.json.JSONObject;

public class FacebookManager {
    private static FacebookManager instance;
    private CallbackManager callbackManager;
    /**
     * Package-visible so ShareCallbackAdapter can read it when a share finishes; while it is null,
     * share results go nowhere.
     */
    FbShareCallback shareCallback;
    private FbInviteCallback inviteCallback;
    private String inviteMessage;
    private String[] inviteFriendIds;
    private LikeView likeView;

    private FacebookManager() {
    }

    /**
     * Reports the stored invite message and then the stored friend ids to the same callback, as
     * two separate calls; nothing happens if no callback is set.
     */
    public void finishInvite() {
        if (inviteCallback != null) {
            inviteCallback.onInviteFinish(inviteMessage);
            inviteCallback.onInviteFinish(inviteFriendIds);
        }
    }

    public void setInviteFriendIds(String[] inviteFriendIds) {
        this.inviteFriendIds = inviteFriendIds;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public void setInviteMessage(String inviteMessage) {
        this.inviteMessage = inviteMessage;
    }

    public void setInviteCallback(FbInviteCallback inviteCallback) {
        this.inviteCallback = inviteCallback;
    }

    public void setLikeView(LikeView likeView) {
        this.likeView = likeView;
    }

    public LikeView getLikeView() {
        return likeView;
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * Each call makes a new CallbackManager and replaces the stored one.
     */
    public CallbackManager createCallbackManager() {
        callbackManager = CallbackManager.Factory.create();
        return callbackManager;
    }

    public CallbackManager getCallbackManager(){
        return callbackManager;
    }

    /**
     * Runs a Graph API request for the current user's friends in the background;
     * FriendsRequestCallback gets this manager and the caller's callback.
     */
    public void loadFriends(final FbFriendsCallback callback) {
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new FriendsRequestCallback(this, callback));
        request.executeAsync();
    }

    /**
     * Text that is not valid JSON is caught and ignored, so no dialog opens.
     */
    public void shareLinkFromJson(Activity activity, String json){
        try {
            shareLink(activity, new JSONObject(json));
        } catch (Exception e) {
        }
    }

    public void shareLink(Activity activity, JSONObject data) {
        // optString gives an empty string for a missing key, so each value here is non-null text.
        String link = data.optString("link");
        String caption = data.optString("caption");
        String description = data.optString("description");
        String picture = data.optString("picture");

        try {
            // An empty picture leaves the image URL null instead of parsing an empty Uri.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setContentDescription(description)
                    .setContentTitle(caption)
                    .setImageUrl((picture != null && picture.length() > 0) ? Uri.parse(picture) : null)
                    .build();
            ShareDialog dialog = new ShareDialog(activity);
            // A new CallbackManager replaces the stored one, so getCallbackManager now returns the
            // manager tied to this dialog's share callback.
            callbackManager = CallbackManager.Factory.create();
            dialog.registerCallback(callbackManager, new ShareCallbackAdapter(this));
            dialog.show(content, ShareDialog.Mode.FEED);
        } catch (Exception e) {
        }
    }

	/**
	 * Stores the callback for ShareCallbackAdapter, then hands the share data to MVMainActivity as
	 * a JSON string under shareData.
	 */
	public void openShareWindow(Context context, String link, String caption, String description, String imgPath, FbShareCallback callback) {
		shareCallback = callback;
		JSONObject data = new JSONObject();
		try {
			// Concatenating with "" turns a null argument into the text "null" instead of leaving
			// the key out. A null picture leaves its key out, so no image URL is set.
			data.put("link", "" + link);
			data.put("caption", "" + caption);
			data.put("description", "" + description);
			data.put("picture", imgPath);
		} catch (Exception e) {
		}
		Intent intent = new Intent(context, MVMainActivity.class);
		intent.putExtra("winType", WindowType.FBShare.toString());
		intent.putExtra("shareData", data.toString());
		context.startActivity(intent);

	}

    /**
     * Registers the callback with LoginManager on a newly created CallbackManager, then starts
     * MVMainActivity with the FbLogin window type from the SDK's current activity.
     */
    public void loginWithFacebook(FacebookCallback callback){
        LoginManager.getInstance().registerCallback(
                FacebookManager.getInstance().createCallbackManager(), callback);

        Intent intent = new Intent(BralaRoSDK.getInstance().getActivity(), MVMainActivity.class);
        intent.putExtra("winType", WindowType.FbLogin.toString());
        BralaRoSDK.getInstance().getActivity().startActivity(intent);
    }

}
