package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class UpdateAccountClickListener extends TrackedClickListener {
	final SdkSettingView view;

	UpdateAccountClickListener(SdkSettingView sdkSettingView) {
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
