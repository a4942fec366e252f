/*
 * Binds one PopupBo to a clickable ad view, so that a tracked click passes that popup to the
 * owning ShowAdView's onPopupClicked.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.po.PopupBo;

class AdItemClickListener extends TrackedClickListener {

	private final ShowAdView view;

	private final PopupBo popup;

	AdItemClickListener(ShowAdView view, PopupBo popup) {
		this.view = view;
		this.popup = popup;
	}

	@Override
	public void onTrackedClick(View v) {
		this.view.onPopupClicked(this.popup);
	}
}
