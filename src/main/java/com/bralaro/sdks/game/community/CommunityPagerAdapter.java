/*
 * Builds the community pager's fixed fragment list once, at construction, from the owner's
 * topicType, and serves the pages by index.
 */
package com.bralaro.sdks.game.community;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CommunityPagerAdapter extends FragmentPagerAdapter {
    final CommunityMainFragment owner;
    List pages = new ArrayList();

    public CommunityPagerAdapter(CommunityMainFragment owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;

        // topicType 1 gives rank, topic and interest at indices 0 to 2; any other value leaves the
        // topic page alone at index 0.
        if (owner.topicType == 1) {
            pages.add(new RankFragment());
        }

        pages.add(new CommunityTopicFragment());

        if (owner.topicType == 1) {
            pages.add(new CommunityInterestFragment());
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance held in the list, so a caller that casts getItem gets the page
        // fragment itself.
        return (Fragment) pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

}
