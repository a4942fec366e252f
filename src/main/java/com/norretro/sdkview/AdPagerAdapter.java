/*
 * Supplies a fixed list of prebuilt page views to the ad ViewPager: each page is added to the
 * pager when instantiated and removed when destroyed, and the count is the list size. saveState
 * returns null and restoreState ignores its input, so no paging state is kept.
 */
package com.norretro.sdkview;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

final class AdPagerAdapter extends PagerAdapter {
	/**
	 * Holds View objects, and position indexes it directly in instantiateItem and destroyItem.
	 */
	private List pages = null;

	public AdPagerAdapter(ShowAdView adView, List pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) this.pages.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return this.pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.pages.get(position), 0);
		return this.pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		return container == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
