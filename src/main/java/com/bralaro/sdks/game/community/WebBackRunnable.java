/*
 * Runnable whose run calls CommunityNavigator.goBack with CommunityMainFragment as the target
 * class; it also keeps a WebBackInterface reference.
 */
package com.bralaro.sdks.game.community;

class WebBackRunnable implements Runnable {
    final CommunityTopicFragment.WebBackInterface webBackInterface;

    WebBackRunnable(CommunityTopicFragment.WebBackInterface webBackInterface) {
        this.webBackInterface = webBackInterface;
    }

    @Override
    public void run() {
        CommunityNavigator.goBack(CommunityMainFragment.class);
    }
}
