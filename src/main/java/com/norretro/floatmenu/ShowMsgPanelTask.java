/*
 * Opens the floating menu's message panel. It clears a pending bubble, refreshes menu data, puts
 * the icon into menu mode, and only then builds the panel.
 */
package com.norretro.floatmenu;

import com.bralaro.account.ClickReporter;

class ShowMsgPanelTask implements Runnable {

	final FloatMenuManager menu;

	ShowMsgPanelTask(FloatMenuManager menu) {
		this.menu = menu;
	}

	public void run() {
		// Cancels any pending showBubbleTask post before the panel is rebuilt.
		menu.handler.removeCallbacks(menu.showBubbleTask);
		menu.refreshMenuInfo();
		if (menu.floatIcon != null) {
			// The idle animation is stopped before the menu flag is set, so the icon does not
			// animate while the panel is open.
			menu.floatIcon.stopIdleAnimation();
			menu.floatIcon.setMenuShowing(true);
		}
		// The panel content depends on both SDK state and the token; click id 8 is then reported.
		boolean enabled = menu.isSdkEnabled();
		boolean tokenVerified = menu.hasSdkToken();
		menu.showMsgPanel(enabled, tokenVerified);
		ClickReporter.reportClick(8);
	}

}
