/*
 * Listener for the change-password row that holds the SdkSettingView, whose context builds the
 * page and whose showPanel displays it.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class SettingChangePasswordListener extends TrackedClickListener {
	final SdkSettingView view;

	SettingChangePasswordListener(SdkSettingView sdkSettingView) {
		this.view = sdkSettingView;
	}

	/**
	 * Each click creates a new ChangePasswdView and passes it to showPanel.
	 */
	@Override
	public void onTrackedClick(View v) {
		view.showPanel(ChangePasswdView.newInstance(view.getContext()));
	}
}
