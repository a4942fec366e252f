/*
 * Handles the reply of a Graph request for friends. It dismisses the loading dialog, turns each
 * entry of the reply's "data" array into a FriendItem, and opens a FriendPickerDialog whose
 * choices go to an InviteCallback built on this instance.
 */
package com.bralaro.sdks.game;

import com.facebook.GraphResponse;
import com.bralaro.dialog.LoadingDialog;
import com.bralaro.sdks.facebook.FriendItem;
import com.bralaro.sdks.facebook.FriendPickerDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendListCallback implements com.facebook.GraphRequest.Callback {
	final BralaRoSDK sdk;
	
	private final LoadingDialog dialog;

	FriendListCallback(BralaRoSDK sdk,LoadingDialog dialog) {
		this.sdk = sdk;
		this.dialog = dialog;
	}

	@Override
	public void onCompleted(GraphResponse response) {

		dialog.dismiss();

		// On an error, or a reply without a JSON body, the dialog is already gone and no picker
		// opens.
		if (response.getError() != null || response.getJSONObject() == null) {
			return;
		}

		JSONObject responseObject = response.getJSONObject();

		JSONArray data = responseObject.optJSONArray("data");
		ArrayList<FriendItem> friendItems = new ArrayList<FriendItem>();
		for (int i = 0; i < data.length(); i++) {
			FriendItem friendItem = new FriendItem();
			JSONObject dataFriendJson = data.optJSONObject(i);
			// An entry that is not a JSON object still adds a FriendItem, just without its fields
			// set.
			if (dataFriendJson != null) {
				friendItem.id = dataFriendJson.optString("id");
				friendItem.name = dataFriendJson.optString("name");
				// The picture URL is read from the nested path picture.data.url.
				friendItem.pictureUrl = dataFriendJson.optJSONObject("picture")
						.optJSONObject("data").optString("url");
			}
			friendItems.add(friendItem);
		}

		new FriendPickerDialog(sdk.activity, friendItems,new InviteCallback(this)).show();

	}
}
