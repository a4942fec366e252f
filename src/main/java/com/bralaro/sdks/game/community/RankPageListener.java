/*
 * Keeps the rank tabs in step with the pager: selecting page 0 checks the battle tab and any other
 * page checks the wealth tab. The note button is then re-evaluated for the header of the newly
 * shown list, and scroll callbacks do nothing.
 */
package com.bralaro.sdks.game.community;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

class RankPageListener implements ViewPager.OnPageChangeListener {

    final RankFragment fragment;

    /**
     * Creates a new instance.
     */
    RankPageListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            ((RadioButton) fragment.getView().findViewById(fragment.getIdRes("tab_battle"))).setChecked(true);
        } else {
            ((RadioButton) fragment.getView().findViewById(fragment.getIdRes("tab_wealth"))).setChecked(true);
        }
        fragment.updateNoteButton();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
