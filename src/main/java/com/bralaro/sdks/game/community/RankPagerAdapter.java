/*
 * Serves a fixed list of pre-inflated page views to a ViewPager, in the order they were added.
 * Each page's key object is the view itself, which is why isViewFromObject compares by identity.
 */
package com.bralaro.sdks.game.community;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RankPagerAdapter extends PagerAdapter{
	private List views = new ArrayList();
	final RankFragment fragment;
	public RankPagerAdapter(RankFragment fragment) {
		this.fragment = fragment;
	}

	public void addPage(View v){
		views.add(v);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = (View) views.get(position);
		((ViewPager)container).addView(view);
		return view;
	}

}
