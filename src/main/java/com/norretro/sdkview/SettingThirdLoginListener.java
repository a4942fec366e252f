/*
 * Listener for the third-party login row; the SdkSettingView it holds gives the context for
 * ThirdLoginView.create and shows the result through showPanel.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class SettingThirdLoginListener extends TrackedClickListener {
	final SdkSettingView view;

	SettingThirdLoginListener(SdkSettingView sdkSettingView) {
		this.view = sdkSettingView;
	}

	/**
	 * Each click creates a new ThirdLoginView and passes it to showPanel.
	 */
	@Override
	public void onTrackedClick(View v) {
		view.showPanel(ThirdLoginView.create(view.getContext()));
	}
}
