package com.bralaro.sdks.game.community;

import android.support.v4.view.ViewPager;

import com.bralaro.sdks.game.fragment.PageFragment;

class MainPageListener implements ViewPager.OnPageChangeListener {
    final CommunityMainFragment owner;

    MainPageListener(CommunityMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Notifies the newly selected page. Every adapter item is cast to PageFragment, so each page
     * fragment must extend it.
     */
    @Override
    public void onPageSelected(int position) {
        ((PageFragment) owner.pagerAdapter.getItem(position)).onPageSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
