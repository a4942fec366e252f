/*
 * setPanel must be called before show, because show reads the panel's context. show starts the
 * plugin's launch activity with the token under the extra named in the config. It then applies the
 * config's prompt flag to the panel.
 */
package com.bralaro.sdks.plugin.panel;

import android.content.Context;
import android.content.Intent;

import com.bralaro.sdks.plugin.config.PanelConfig;

/**
 * Hands a panel to the installed clean plugin: starts the plugin's launch activity with its token
 * and sets the panel's prompt as the config says.
 */
public class SdkPanelLauncher {

	private final PanelConfig config;
	private SdkPanelView panel;

	public SdkPanelLauncher(PanelConfig config) {
		this.config = config;
	}

	public void setPanel(SdkPanelView panel) {
		this.panel = panel;
	}

	public void show() {
		Context context = panel.getContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(SdkInfo.getSdkPackageName());
		// getLaunchIntentForPackage gives null when no such package is installed. Then nothing
		// starts, but the prompt flag below is still applied.
		if (intent != null) {
			intent.putExtra(config.tokenExtra, SdkInfo.getSdkToken());
			// The panel's context need not be an activity, so the plugin is started in a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		panel.setShowMsg(config.showMessage);
	}
}
