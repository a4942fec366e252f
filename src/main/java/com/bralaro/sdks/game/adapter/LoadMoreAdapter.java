/*
 * Base list adapter that, while load-more is on, adds one footer row after the data rows. It calls
 * onLoadMore the first time that footer is built. Subclasses supply data rows through getDataView
 * and may add view types through getItemTypeCount and getDataViewType. setLoadMoreEnabled turns
 * the footer on or off and rearms the trigger.
 */
package com.bralaro.sdks.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralaro.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter extends BaseAdapter {

    public Context context;

    public LayoutInflater inflater;

    public List items;

    public int footerLayoutId;

    public Class itemClass;

    /**
     * Set once the footer has fired onLoadMore; only setLoadMoreEnabled clears it.
     */
    private boolean footerShown;

    private boolean loadMoreEnabled;

    public LoadMoreAdapter(Context context, Class itemClass) {
        this(context, ResourceUtil.getLayoutId("vsgm_tony_bottom_loadmore"), itemClass);
    }

    public LoadMoreAdapter(Context context, int footerLayoutId, Class itemClass) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.footerLayoutId = footerLayoutId;
        this.itemClass = itemClass;
        this.items = new ArrayList();
    }

    @Override
    public final int getCount() {
        // With load-more on and 10 items, the count is 11 and position 10 is the footer.
        return isLoadMoreEnabled() ? items.size() + 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return isLoadMoreEnabled() ? getItemTypeCount() + 1 /* load more */ : getItemTypeCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the footer view is not recycled.
        return isLoadMoreEnabled() && position == items.size()
                /* load more */
                ? -1 : getDataViewType(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (isLoadMoreEnabled() && position == items.size()) {
            // The footer is inflated anew on every call; convertView is not used for it.
            v = inflater.inflate(footerLayoutId, parent, false);
            if (!footerShown) {
                // 显示的时候触发加载更多
                footerShown = true;
                onLoadMore();
            }
        } else {
            v = getDataView(position, convertView, parent);
        }

        return v;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Clearing the flag means the next time the footer is built, onLoadMore runs again.
        footerShown = false;
    }

    public int getItemTypeCount() {
        return 1;
    }

    public int getDataViewType(int position) {
        // Defaults to BaseAdapter's type, which is 0 for every position.
        return super.getItemViewType(position);
    }

    public abstract View getDataView(int position, View v, ViewGroup parent);

    public abstract void onLoadMore();

}
