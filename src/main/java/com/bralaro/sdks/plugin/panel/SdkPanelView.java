/*
 * The two things SdkPanelLauncher needs from a panel: a context to start the plugin from, and a
 * switch for the prompt.
 */
package com.bralaro.sdks.plugin.panel;

import android.content.Context;

/**
 * A panel SdkPanelLauncher can hand to the clean plugin: the float menu's clean panel.
 */
public interface SdkPanelView {

	Context getContext();

	/**
	 * Whether the panel opens with its prompt.
	 */
	void setShowMsg(boolean show);
}
