/*
 * Listener for the forgotten-password row that holds the SdkSettingView, whose context builds the
 * page and whose showPanel displays it.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class SettingForgetPasswordListener extends TrackedClickListener {
	final SdkSettingView view;

	SettingForgetPasswordListener(SdkSettingView sdkSettingView) {
		this.view = sdkSettingView;
	}

	/**
	 * Each click creates a new ForgetPasswdView and passes it to showPanel.
	 */
	@Override
	public void onTrackedClick(View v) {
		view.showPanel(ForgetPasswdView.newInstance(view.getContext()));
	}
}
