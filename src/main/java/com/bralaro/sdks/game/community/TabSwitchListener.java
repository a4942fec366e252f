/*
 * Maps the bottom tabs to fixed pager indices (rank 0, topic 1, interest 2), which match
 * CommunityPagerAdapter's three-page order for topicType 1; passing false jumps to the page
 * without a scroll animation.
 */
package com.bralaro.sdks.game.community;

import android.widget.RadioGroup;

class TabSwitchListener implements RadioGroup.OnCheckedChangeListener {
    final CommunityMainFragment owner;

    TabSwitchListener(CommunityMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup tabs, int id) {
        if (id == owner.getIdRes("radio_rank")) {
            owner.viewPager.setCurrentItem(0, false);
        } else if (id == owner.getIdRes("radio_topic")) {
            owner.viewPager.setCurrentItem(1, false);
        } else if (id == owner.getIdRes("radio_interest")) {
            owner.viewPager.setCurrentItem(2, false);
        }
    }
}
