/*
 * Click listener that holds one RankNoteDialog and forwards each click to the dialog's
 * refreshContent.
 */
package com.bralaro.sdks.game.community;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class NoteRefreshClickListener extends TrackedClickListener {
    final RankNoteDialog dialog;

    NoteRefreshClickListener(RankNoteDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Re-renders from the data the dialog already holds; nothing new is fetched.
     */
    @Override
    public void onTrackedClick(View clickView) {
        dialog.refreshContent();
    }
}
