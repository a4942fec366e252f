/*
 * Adds each given view as a page of the MessagePagerAdapter, in list order, after passing null to
 * the superclass constructor.
 */
package com.norretro.facebook;

import android.view.View;

import com.bralaro.sdks.game.community.MessagePagerAdapter;

import java.util.List;

/**
 * The Facebook dialog's pages, one view each.
 */
class FbPagerAdapter extends MessagePagerAdapter {

    FbPagerAdapter(List<View> pages) {
        super(null);
        for (View page : pages) {
            addPage(page);
        }
    }
}
