/*
 * Click listener that dismisses the RankNoteDialog given to it; RankNoteDialog attaches one to its
 * close button.
 */
package com.bralaro.sdks.game.community;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class CloseClickListener extends TrackedClickListener {
    final RankNoteDialog dialog;

    CloseClickListener(RankNoteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTrackedClick(View clickView) {
        dialog.dismiss();
    }
}
