/*
 * An immutable pair read by SdkPanelLauncher.show: the extra name that carries the plugin token,
 * and the value passed to the panel's setShowMsg.
 */
package com.bralaro.sdks.plugin.config;

/**
 * How SdkPanelLauncher hands a panel to the plugin: the launch extra that carries the token and
 * whether the panel still opens with its prompt.
 */
public class PanelConfig {

	/**
	 * The token goes under the extra "token" and the prompt is shown.
	 */
	public static final PanelConfig DEFAULT = new PanelConfig("token", true);

	public final String tokenExtra;
	public final boolean showMessage;

	public PanelConfig(String tokenExtra, boolean showMessage) {
		this.tokenExtra = tokenExtra;
		this.showMessage = showMessage;
	}
}
