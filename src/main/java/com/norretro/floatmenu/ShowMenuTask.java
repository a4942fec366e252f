package com.norretro.floatmenu;

/**
 * Posted by showMenuDelayed; shows the badge with local message type 1.
 */
class ShowMenuTask implements Runnable {

    final FloatMenuManager menu;

    ShowMenuTask(FloatMenuManager this_) {
        menu = this_;

    }

    public void run() {
        menu.showMessageBubble(1);
    }
}
