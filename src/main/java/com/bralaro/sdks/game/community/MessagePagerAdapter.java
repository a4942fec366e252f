/*
 * Serves a fixed list of ready-made views. Each page's key object is its view, so isViewFromObject
 * is an identity test. The views stay in the list while they are out of the pager, so they keep
 * their content.
 */
package com.bralaro.sdks.game.community;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of views for MessageFragment: personal list first, system list second. TopicPagerAdapter
 * and FbPagerAdapter serve their pages through it. A page leaving the pager's window is taken out
 * of it and put back when it returns.
 */
public class MessagePagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<View>();

    public MessagePagerAdapter(CommunityBaseFragment fragment) {
    }

    /**
     * Pages are added before setAdapter.
     */
    public void addPage(View v) {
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
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A view can have only one parent; removing it here lets instantiateItem add the same view
        // again when the page returns.
        container.removeView((View) object);
    }
}
