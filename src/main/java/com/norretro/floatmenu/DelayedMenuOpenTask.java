package com.norretro.floatmenu;

class DelayedMenuOpenTask implements Runnable {

    final FloatMenuActionHandler owner;

    DelayedMenuOpenTask(FloatMenuActionHandler owner) {
        this.owner = owner;
    }

    /**
     * Runs on the main looper and assumes a manager instance still exists.
     */
    public void run() {
        FloatMenuManager.getInstance(null).openCommunityView();
    }

}
