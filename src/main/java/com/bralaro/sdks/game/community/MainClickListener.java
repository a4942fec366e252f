/*
 * Routes clicks from the community screen's back, close and show-menu buttons by comparing each
 * view's id with the owner's resource ids.
 */
package com.bralaro.sdks.game.community;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class MainClickListener extends TrackedClickListener {
    final CommunityMainFragment owner;

    MainClickListener(CommunityMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTrackedClick(View view) {
        if (view.getId() == owner.getIdRes("back_btn")) {
            owner.onBackPressed();
        } else if (view.getId() == owner.getIdRes("close_btn")) {
            // Close finishes the whole host activity, not just this fragment.
            owner.getActivity().finish();
        } else if (view.getId() == owner.getIdRes("show_menu_btn")) {
            owner.showMenu();
        }
    }
}
