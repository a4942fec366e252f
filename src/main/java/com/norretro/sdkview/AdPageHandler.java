/*
 * Turns a page message from the ad auto-pager into a page change: msg.what becomes the pager's
 * current item, the popup at that index becomes the view's pointPopupBo, and its id is broadcast
 * through PushService with event code 12105.
 */
package com.norretro.sdkview;

import android.os.Handler;
import android.os.Message;

import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.po.PopupBo;
import com.bralaro.sdks.game.BralaRoSDK;

import org.json.JSONException;
import org.json.JSONObject;

class AdPageHandler extends Handler {

	private final ShowAdView view;

	AdPageHandler(ShowAdView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		ShowAdView.adPager.setCurrentItem(msg.what);
		this.view.pointPopupBo = (PopupBo) this.view.popups.get(ShowAdView.adPager
				.getCurrentItem());

		// 通知服务器广告页面开始要显示
		JSONObject json = new JSONObject();
		try {
			json.put("id", this.view.pointPopupBo.getId());
			json.put("task_id", "");
        } catch (JSONException e) {
        }
		PushService.broadcastData(BralaRoSDK.getInstance().getActivity(),
				12105, json);
		super.handleMessage(msg);
	}
}
