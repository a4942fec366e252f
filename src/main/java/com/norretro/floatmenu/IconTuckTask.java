/*
 * Deferred tuck of a HoverMenuView. The icon's pointer, drag and menu flags are read at run time,
 * so a touch after scheduling skips the tuck.
 */
package com.norretro.floatmenu;

class IconTuckTask implements Runnable {

	final HoverMenuView icon;

	IconTuckTask(HoverMenuView icon) {
		this.icon = icon;
	}

	/**
	 * Hides only when idle: no pointers, no drag, and the menu not visible.
	 */
	public void run() {
		if (icon.pointerCount == 0 && !icon.dragging
				&& !icon.menuVisible) {
			icon.tuck();
		}
	}

}
