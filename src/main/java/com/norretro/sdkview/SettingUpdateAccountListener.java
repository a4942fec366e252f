/*
 * Listener for the account-upgrade row; the SdkSettingView it holds gives the context for
 * UpdateAccountView.newInstance and shows the result through showPanel.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class SettingUpdateAccountListener extends TrackedClickListener {
	final SdkSettingView view;

	SettingUpdateAccountListener(SdkSettingView sdkSettingView) {
		this.view = sdkSettingView;
	}

	/**
	 * Each click creates a new UpdateAccountView and passes it to showPanel.
	 */
	@Override
	public void onTrackedClick(View v) {
		view.showPanel(UpdateAccountView.newInstance(view.getContext()));
	}
}
