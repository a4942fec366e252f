/*
 * Pager callback of MessageFragment. On each page change it checks the matching radio tab and
 * shows or hides the delete layout, and on the personal page it reports the selected count again.
 */
package com.bralaro.sdks.game.community;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

/**
 * Keeps the inbox tabs in step with the page. Only the personal page can delete, so the delete
 * bar and the selected count show only there.
 */
class MessagePageListener implements ViewPager.OnPageChangeListener {
    final MessageFragment owner;

    MessagePageListener(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is personal, as in MessageTabListener. Checking a tab fires that listener, whose
        // setCurrentItem finds the page already current and does not call back here, so the two
        // listeners do not loop.
        if (position == 0) {
            ((RadioButton) owner.getView().findViewById(owner.getIdRes("tab_personal"))).setChecked(true);
            owner.deleteLayout.setVisibility(View.VISIBLE);
            owner.onSelectedCountChanged(0, owner.personalAdapter.getSelectedCount());
        } else {
            ((RadioButton) owner.getView().findViewById(owner.getIdRes("tab_system"))).setChecked(true);
            owner.deleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
