/*
 * Keeps FollowTopicFragment's radio tabs in step with its pager by checking the tab that belongs
 * to the selected page.
 */
package com.bralaro.sdks.game.community;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

class TopicPageListener implements ViewPager.OnPageChangeListener {
    final FollowTopicFragment owner;

    TopicPageListener(FollowTopicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 or 1 checks the reply tab; checking a tab fires
        // TopicTabListener, which then asks for the page that is already showing.
        if (position == 0) {
            ((RadioButton) this.owner.getView().findViewById(this.owner.getIdRes("tab_follow")))
                    .setChecked(true);
        } else if (position == 1) {
            ((RadioButton) this.owner.getView().findViewById(this.owner.getIdRes("tab_publish")))
                    .setChecked(true);
        } else {
            ((RadioButton) this.owner.getView().findViewById(this.owner.getIdRes("tab_reply")))
                    .setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
