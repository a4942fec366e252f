/*
 * Opens a RankNoteDialog with the header JSON of the list in view, choosing the key as
 * updateNoteButton does: rankType minus 1 for a single list, otherwise the current page. As a
 * result, the button's visibility and the dialog's content refer to the same header.
 */
package com.bralaro.sdks.game.community;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

import org.json.JSONObject;

class RankNoteClickListener extends TrackedClickListener {

    final RankFragment fragment;

    /**
     * Creates a new instance.
     */
    RankNoteClickListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTrackedClick(View v) {
        RankNoteDialog dialog = null;
        if(fragment.rankType > 0){
            dialog = new RankNoteDialog(fragment.getActivity(), (JSONObject) fragment.headerData.get(fragment.rankType - 1));
        }else{
            dialog = new RankNoteDialog(fragment.getActivity(), (JSONObject) fragment.headerData.get(fragment.viewPager.getCurrentItem()));
        }
        dialog.show();
    }
}
