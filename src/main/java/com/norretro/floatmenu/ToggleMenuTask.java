package com.norretro.floatmenu;

/**
 * Posted 5 s after startMenuTimer so the menu toggles a second time.
 */
class ToggleMenuTask implements Runnable {

    final FloatMenuManager menu;

    ToggleMenuTask(FloatMenuManager this_) {
        menu = this_;

    }

    public void run() {
        menu.toggleMenu();
    }
}
