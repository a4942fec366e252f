/*
 * Drives the self-rank label's visibility around its fade animation: it shows the label when the
 * animation starts, then hides it at the end and clears RankFragment.animating so the next rank
 * change fades in afresh.
 */
package com.bralaro.sdks.game.community;

import android.view.View;
import android.view.animation.Animation;

class RankAnimationListener implements Animation.AnimationListener {

    final RankFragment fragment;

    /**
     * Creates a new instance.
     */
    RankAnimationListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.selfRankView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.selfRankView.setVisibility(View.GONE);
        fragment.animating = false;
    }

}
