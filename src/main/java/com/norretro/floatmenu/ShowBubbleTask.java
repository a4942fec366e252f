/*
 * Defers a showMessageBubble call on the given FloatMenuManager and carries no state besides that
 * manager.
 */
package com.norretro.floatmenu;

/**
 * Posted by showBubbleDelayed; shows the badge with local message type 1.
 */
class ShowBubbleTask implements Runnable {

    final FloatMenuManager menu;

    ShowBubbleTask(FloatMenuManager menu) {
        this.menu = menu;

    }

    public void run() {
        menu.showMessageBubble(1);
    }
}
