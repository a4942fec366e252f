/*
 * Closes the scrolling ad banner on a tracked click and broadcasts which ad was closed. It reads
 * the static list and index that ShowScrollAdView shares with its scroll handler.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.po.PopupBo;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ScrollAdCloseListener extends TrackedClickListener {

	private final ShowScrollAdView view;

	ScrollAdCloseListener(ShowScrollAdView view) {
		this.view = view;
	}

	@Override
	public void onTrackedClick(View v) {
		// Only the close button acts: it stops scrolling, hides the view and reports the ad on
		// screen as event 12103.
		if (v.getId() == ResourceUtil.getViewId("img_scroll_ad_close")) {
			// The flag is static, so clearing it affects ShowScrollAdView as a whole, not just
			// this instance.
			ShowScrollAdView.scrollRunning = false;
			this.view.setVisibility(View.GONE);

			// currentIndex is the ad the handler last advanced to and redrew, so the report names
			// the ad that was visible when closed.
			PopupBo p = (PopupBo) ShowScrollAdView.popupBoList.get(ShowScrollAdView.currentIndex);

			// 点击了滚动广告区的关闭按钮。上报服务器
			JSONObject json = new JSONObject();
			try {
				json.put("id", p.getId());
				json.put("task_id", "");
            } catch (JSONException e) {
            }
			PushService.broadcastData(BralaRoSDK.getInstance().getActivity(),
					12103, json);
		}
	}
}
