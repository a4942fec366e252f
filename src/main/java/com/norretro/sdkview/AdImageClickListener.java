/*
 * Tracked click shared by ShowAdView's ad images. The clicked view selects a PopupBo from the
 * view's popups list, and ShowAdView handles the result.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.po.PopupBo;

class AdImageClickListener extends TrackedClickListener {

	private final ShowAdView view;

	AdImageClickListener(ShowAdView view) {
		this.view = view;
	}

	@Override
	public void onTrackedClick(View v) {
        // The clicked view's id is used as a popups index, so images need ids from 0 to size
        // minus 1.
        PopupBo p = (PopupBo) this.view.popups.get(v.getId());
		this.view.onPopupClicked(p);
	}
}
