/*
 * Takes the floating icon out of menu mode and hands off to the product payment screen through
 * PayLauncher.
 */
package com.norretro.floatmenu;

import com.norretro.pay.PayLauncher;

class ShowProductPayTask implements Runnable {

	final FloatMenuManager menu;

	ShowProductPayTask(FloatMenuManager menu) {
		this.menu = menu;
	}

	/**
	 * Skips a null icon; the product payment screen opens either way.
	 */
	public void run() {
		if (menu.floatIcon != null) {
			menu.floatIcon.setMenuShowing(false);
		}
		PayLauncher.showProductPay();
	}

}
