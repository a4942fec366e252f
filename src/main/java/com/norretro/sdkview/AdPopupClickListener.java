/*
 * Handles the two buttons of the ad dialog, dismissing the dialog and pausing auto-paging first.
 * When the view does not continue after the ad, the "no more" button broadcasts event 12108 for
 * the current popup and stores the server time, the user id and every popup id in the "income_ad"
 * preferences; otherwise it reports event 12116. When continuing, the income button signals a
 * successful exit and reports 12117; otherwise it reports 12107. Each report needs a non-null
 * pointPopupBo.
 */
package com.norretro.sdkview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.EventDispatcher;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.PopupBo;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class AdPopupClickListener extends TrackedClickListener {

	private final ShowAdView view;

	AdPopupClickListener(ShowAdView view) {
		this.view = view;
	}

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onTrackedClick(View v) {
		ShowAdView.dialog.dismiss();
		// With autoPaging false, AdRefreshRunnable stops sending page messages.
		this.view.autoPaging = false;
		// Buttons are matched by resource ids looked up by name, so a click on any other view only
		// dismisses the dialog and stops auto-paging.
		if (v.getId() == ResourceUtil.getViewId("text_no_more")) {
			if (!this.view.continueAfterAd) {
				if (this.view.pointPopupBo != null) {
					JSONObject json = new JSONObject();
					try {
						json.put("id", this.view.pointPopupBo.getId());
						json.put("task_id", "");
                    } catch (JSONException e) {
                    }
					PushService.broadcastData(BralaRoSDK.getInstance()
							.getActivity(), 12108, json);
				}
				// Each of these edits commits on its own, so every value is written synchronously
				// before the next step.
				SharedPreferences sp = BralaRoSDK
						.getInstance()
						.getActivity()
						.getSharedPreferences("income_ad",
								Context.MODE_PRIVATE);
				sp.edit()
						.putLong("income_ad",
								EventDispatcher.INSTANCE.currentServerTime())
						.commit();
				sp.edit()
						.putString("user_id",
								MobUserManager.getInstance().getCurrentUserId())
						.commit();
				Set<String> sps = sp.getStringSet("ids", null);
				if (sps == null) {
					sps = new HashSet<String>();
				}
				// Example: a stored set {3} and popups with ids 3 and 7 leave {3, 7} under "ids";
				// with nothing stored, the set starts empty.
				for (PopupBo p : (List<PopupBo>) this.view.popups) {
					sps.add(String.valueOf(p.getId()));
				}
				sp.edit().remove("ids").commit();
				sp.edit().putStringSet("ids", sps).commit();
			} else {
				if (this.view.pointPopupBo != null) {
					this.view.reportPopupEvent(this.view.pointPopupBo, 12116);
				}
			}
			return;
		} else if (v.getId() == ResourceUtil.getViewId("btn_show_ad_income")) {
			if (this.view.continueAfterAd) {
				BralaRoSDK.getInstance().didExitSuccess();
				if (this.view.pointPopupBo != null) {
					this.view.reportPopupEvent(this.view.pointPopupBo, 12117);
				}
			} else {
				if (this.view.pointPopupBo != null) {
					this.view.reportPopupEvent(this.view.pointPopupBo, 12107);
				}
			}
			return;
		}
	}
}
