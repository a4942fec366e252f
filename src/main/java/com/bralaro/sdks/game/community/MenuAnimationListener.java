/*
 * One listener per animation direction: the show flag, fixed at construction, decides whether the
 * start or the end callback acts on the home's tabGroup, and the other callbacks do nothing.
 */
package com.bralaro.sdks.game.community;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the tab bar when its slide-in starts and takes it away when its slide-out ends, so
 * showMenu/hideMenu can tell its state by its visibility.
 */
class MenuAnimationListener implements Animation.AnimationListener {
    final CommunityMainFragment owner;
    private final boolean show;

    MenuAnimationListener(CommunityMainFragment owner, boolean show) {
        this.owner = owner;
        this.show = show;
    }

    /**
     * With topicType 2 the bar stays hidden: it has no pages to switch.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        if (show && owner.topicType != 2) {
            owner.tabGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * It waits for the end, so the bar stays visible while it slides out.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (!show) {
            owner.tabGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
