/*
 * Toggles the floating menu when run; startMenuTimer posts it 5 s after opening, and toggleMenu
 * removes it.
 */
package com.norretro.floatmenu;

class ToggleMenuTask implements Runnable {

    final FloatMenuManager menu;

    ToggleMenuTask(FloatMenuManager menu) {
        this.menu = menu;

    }

    public void run() {
        menu.toggleMenu();
    }
}
