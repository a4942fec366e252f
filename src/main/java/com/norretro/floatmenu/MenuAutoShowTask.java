package com.norretro.floatmenu;

class MenuAutoShowTask implements Runnable {

	final HoverMenuView menuTimer;

	MenuAutoShowTask(HoverMenuView timer) {
		this.menuTimer = timer;
	}

	/**
	 * Skipped while a pointer is down, during a drag, or when the menu is visible.
	 */
	public void run() {
		if (menuTimer.pointerCount == 0 && !menuTimer.dragging
				&& !menuTimer.menuVisible) {
			menuTimer.showMenu();
		}
	}

}
