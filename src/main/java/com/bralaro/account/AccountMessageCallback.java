/*
 * Handles the reply to an account-message request by parsing the JSON data.list array into
 * AccountMessageBo objects and storing them through SqlliteUtil. It also records the server's
 * mark_read_threshold in the "accountMessage" preferences. After parsing it asks the SDK singleton
 * to show an ad, whether or not the list held items. A JSONException anywhere skips that call. The
 * start and failure callbacks do nothing.
 */
package com.bralaro.account;

import android.content.Context;

import com.bralaro.account.po.AccountMessageBo;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.SqlliteUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountMessageCallback implements RequestListener {

	/**
	 * Supplies the Context used for both the preferences and the database write.
	 */
	final MobUserManager manager;
	
	AccountMessageCallback(MobUserManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void requestDidStart(ApiRequest request) {
	}

	@Override
	public void requestDidSuccess(ApiRequest request, String jsonResult) {
		try {
			JSONObject reply = new JSONObject(jsonResult);
			JSONObject data = reply.getJSONObject("data");
			JSONArray array = data.getJSONArray("list");
			List<AccountMessageBo> list = new ArrayList<AccountMessageBo>();
			if (array.length() > 0) {
				// The threshold is stored only when the list is non-empty, so an empty reply keeps
				// the earlier value; commit() writes synchronously.
				manager.mContext.getSharedPreferences("accountMessage", Context.MODE_PRIVATE).edit().putInt("markRead", data.getInt("mark_read_threshold")).commit();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					AccountMessageBo mb = new AccountMessageBo();
					// The id arrives as a string and is parsed here; a non-numeric id throws
					// NumberFormatException, which the JSONException catch does not cover.
					mb.setId(Integer.parseInt(item.getString("id")));
					mb.setMessageId(item.getString("message_id"));
					mb.setTitle(item.getString("title"));
					mb.setContent(item.getString("content"));
					mb.setTime(item.getLong("created_at"));
					mb.setType(item.getString("type"));
					mb.setRead(item.getString("read"));
					mb.setCreatedAtStr(item.getString("created_at_str"));
					list.add(mb);
				}
				SqlliteUtil.saveList(list,manager.mContext);
			}
			BralaRoSDK.getInstance().showAd();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void requestDidFailed(ApiRequest request) {
	}
	
}
