/*
 * Recolors the page indicators when the ad pager selects a page: the selected page's indicator
 * gets the green drawable and every other one gets the black drawable, both looked up by resource
 * name.
 */
package com.norretro.sdkview;

import android.support.v4.view.ViewPager;

import com.bralaro.util.ResourceUtil;

final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

	private final ShowAdView view;

	AdPageChangeListener(ShowAdView view) {
		this.view = view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageSelected(int position) {
		// indicators needs one entry per page, because position indexes it directly.
		for (int i = 0; i < ShowAdView.indicators.length; i++) {
			ShowAdView.indicators[position].setBackground(this.view.getResources()
					.getDrawable(
							ResourceUtil.getDrawableId("vsgm_tony_color_ad_green")));
			// Example: with three indicators and position 1, indices 0 and 2 turn black while
			// index 1 stays green.
			if (position != i) {
				ShowAdView.indicators[i].setBackground(this.view.getResources()
						.getDrawable(
								ResourceUtil
										.getDrawableId("vsgm_tony_color_ad_black")));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
