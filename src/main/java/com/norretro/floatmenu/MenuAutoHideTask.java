package com.norretro.floatmenu;

class MenuAutoHideTask implements Runnable {

	final HoverMenuView menuTimer;

	MenuAutoHideTask(HoverMenuView timer) {
		this.menuTimer = timer;
	}

	/**
	 * Hides only when idle: no pointers, no drag, and the menu not visible.
	 */
	public void run() {
		if (menuTimer.pointerCount == 0 && !menuTimer.dragging
				&& !menuTimer.menuVisible) {
			menuTimer.hideMenu();
		}
	}

}
