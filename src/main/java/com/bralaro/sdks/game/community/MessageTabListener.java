/*
 * Radio group listener on MessageFragment's tabs that turns a checked tab id into a jump of
 * owner.viewPager.
 */
package com.bralaro.sdks.game.community;

import android.widget.RadioGroup;

/**
 * Inbox tabs: personal is page 0, system page 1.
 */
class MessageTabListener implements RadioGroup.OnCheckedChangeListener {
    final MessageFragment owner;

    MessageTabListener(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == owner.getIdRes("tab_personal")) {
            // false switches without a scroll animation; ids that match neither tab are ignored.
            owner.viewPager.setCurrentItem(0, false);
        } else if (checkedId == owner.getIdRes("tab_system")) {
            owner.viewPager.setCurrentItem(1, false);
        }
    }
}
