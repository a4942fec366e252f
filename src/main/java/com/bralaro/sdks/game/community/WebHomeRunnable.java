/*
 * Runnable whose run calls CommunityNavigator.goHome with CommunityMainFragment as the target
 * class; it also keeps a WebHomeInterface reference.
 */
package com.bralaro.sdks.game.community;

class WebHomeRunnable implements Runnable {
    final CommunityTopicFragment.WebHomeInterface webHomeInterface;

    WebHomeRunnable(CommunityTopicFragment.WebHomeInterface webHomeInterface) {
        this.webHomeInterface = webHomeInterface;
    }

    @Override
    public void run() {
        CommunityNavigator.goHome(CommunityMainFragment.class);
    }
}
