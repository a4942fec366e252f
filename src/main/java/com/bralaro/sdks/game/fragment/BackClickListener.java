/*
 * Click listener that lets its page fragment run beforeLeave first, then pops the activity's
 * fragment back stack.
 */
package com.bralaro.sdks.game.fragment;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class BackClickListener extends TrackedClickListener {
    final PageFragment owner;


    BackClickListener(PageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTrackedClick(View v) {
        owner.beforeLeave();
        owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
