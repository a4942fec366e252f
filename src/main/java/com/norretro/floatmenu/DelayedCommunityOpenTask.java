/*
 * Runnable built with a FloatMenuActionHandler; running it opens the community view through the
 * float menu manager.
 */
package com.norretro.floatmenu;

class DelayedCommunityOpenTask implements Runnable {

    final FloatMenuActionHandler owner;

    DelayedCommunityOpenTask(FloatMenuActionHandler owner) {
        this.owner = owner;
    }

    /**
     * Runs on the main looper and assumes a manager instance still exists.
     */
    public void run() {
        FloatMenuManager.getInstance(null).openCommunityView();
    }

}
