package com.bralaro.sdks.game.community;

import android.support.v4.view.ViewPager;

import com.bralaro.sdks.game.fragment.PageData;

class MainPageListener implements ViewPager.OnPageChangeListener {
    final CommunityMainFragment owner;

    MainPageListener(CommunityMainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Notifies the newly selected page. Every adapter item is cast to PageData, so each page
     * fragment must extend it.
     */
    @Override
    public void onPageSelected(int position) {
        ((PageData) owner.pagerAdapter.getItem(position)).onPageSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
