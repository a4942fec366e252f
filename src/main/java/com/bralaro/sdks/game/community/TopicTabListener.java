/*
 * Moves FollowTopicFragment's pager when a topic tab is checked: follow goes to page 0, publish to
 * 1 and reply to 2.
 */
package com.bralaro.sdks.game.community;

import android.widget.RadioGroup;

class TopicTabListener implements RadioGroup.OnCheckedChangeListener {
    final FollowTopicFragment owner;

    TopicTabListener(FollowTopicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == this.owner.getIdRes("tab_follow")) {
            // The one-argument setCurrentItem scrolls smoothly, unlike the main fragment's tabs,
            // which jump straight to the page.
            this.owner.viewPager.setCurrentItem(0);
        } else if (checkedId == this.owner.getIdRes("tab_publish")) {
            this.owner.viewPager.setCurrentItem(1);
        } else if (checkedId == this.owner.getIdRes("tab_reply")) {
            this.owner.viewPager.setCurrentItem(2);
        }
    }
}
