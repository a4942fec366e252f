/*
 * Runnable that keeps a reference to the community home page and calls its hideMenu whenever it is
 * run.
 */
package com.bralaro.sdks.game.community;

class HideMenuRunnable implements Runnable {
    final CommunityMainFragment owner;

    HideMenuRunnable(CommunityMainFragment owner) {
        this.owner = owner;
    }

    /**
     * Posted with a 2000 ms delay. It hides the menu; it does not show it.
     */
    @Override
    public void run() {
        owner.hideMenu();
    }
}
