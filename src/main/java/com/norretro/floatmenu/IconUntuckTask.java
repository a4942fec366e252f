/*
 * Counterpart of IconTuckTask that brings the HoverMenuView back with untuck, under the same idle
 * test read at run time.
 */
package com.norretro.floatmenu;

class IconUntuckTask implements Runnable {

	final HoverMenuView icon;

	IconUntuckTask(HoverMenuView icon) {
		this.icon = icon;
	}

	/**
	 * Skipped while a pointer is down, during a drag, or when the menu is visible.
	 */
	public void run() {
		if (icon.pointerCount == 0 && !icon.dragging
				&& !icon.menuVisible) {
			icon.untuck();
		}
	}

}
