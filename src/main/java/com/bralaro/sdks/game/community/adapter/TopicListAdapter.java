/*
 * Feeds a paged topic list whose request endpoint is picked by a type number, and wires the
 * ListView's pull-to-refresh and an overlay state view to reload it. The constructor attaches a
 * LoadingStateView over the list, and both its refresh button and the swipe gesture call refresh,
 * which loads page 1. loadPage runs only when no request is pending, parses the JSON reply into
 * Topic rows in the inherited items list and sets load more from the reported total. bindView
 * fills each row with title, counts, a relative time and 15dp icons.
 */
package com.bralaro.sdks.game.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norretro.view.LoadingStateView;
import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.sdks.game.adapter.LoadMoreAdapter;
import com.bralaro.sdks.game.community.model.Topic;
import com.bralaro.sdks.game.community.request.CommunityRequest;
import com.bralaro.sdks.game.community.request.ResponseCallback;
import com.bralaro.sdks.game.common.OverlayHelper;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListAdapter extends LoadMoreAdapter {

    boolean loading;
    int pageSize = 10;

    private Context context;
    private LayoutInflater inflater;
    /**
     * 0 selects the followTopic request, 1 publishTopic, and any other value replyTopic.
     */
    private int type;
    private String userId;
    private String roleId;
    private String serverId;

    LoadingStateView stateView;
    SwipeRefreshLayout refreshLayout;

    public TopicListAdapter(Context context, ListView listView, SwipeRefreshLayout refreshLayout, final int type
            , String userId, String roleId, String serverId) {
        super(context, Topic[].class);
        this.context = context;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;

        // The state view is always created here, so loadPage uses it without null checks.
        stateView = OverlayHelper.addOverlay(listView);
        stateView.setOnRefreshButtonClickListener(new TrackedClickListener() {
            @Override
            public void onTrackedClick(View view) {
                refresh();
            }
        });
        this.refreshLayout = refreshLayout;

        // Pull-to-refresh only while the list is scrolled to the very top
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is an adapter position while getChildAt takes a child index;
                // the two match in the only case tested, when the first visible item is 0. With no
                // children yet the swipe stays enabled.
                View firstChild = view.getChildAt(firstVisibleItem);
                if (firstVisibleItem == 0 && (firstChild == null || firstChild.getTop() == 0)) {
                    TopicListAdapter.this.refreshLayout.setEnabled(true);
                } else {
                    TopicListAdapter.this.refreshLayout.setEnabled(false);
                }
            }
        });

        // The spinner colour is green; refresh reloads from page 1.
        this.refreshLayout.setColorSchemeColors(Color.GREEN);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static void bindView(final Context context, View view, Topic topic) {
        TextView titleText = (TextView) view.findViewById(ResourceUtil.getViewId("topic_title"));
        titleText.setText(topic.title);

        TextView likesCountText = (TextView) view.findViewById(ResourceUtil.getViewId("likes_count"));
        // Counts are turned into strings because setText(int) would read the number as a string
        // resource id.
        likesCountText.setText(topic.likeCount + "");

        TextView repliesCountText = (TextView) view.findViewById(ResourceUtil.getViewId("replies_count"));
        repliesCountText.setText(topic.replyCount + "");

        TextView followsCountText = (TextView) view.findViewById(ResourceUtil.getViewId("follows_count"));
        followsCountText.setText(topic.followCount + "");

        TextView timeText = (TextView) view.findViewById(ResourceUtil.getViewId("time_line"));
        timeText.setText(CommonUtil.getTimeAgoText(context.getResources(), topic.time));

        Drawable likesDrawable = context.getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_like"));
        int iconSize = CommonUtil.dipToPx(context, 15);
        // setCompoundDrawables uses the drawable's bounds, so each icon gets a 15dp square before
        // it is set; the one size serves all three icons.
        likesDrawable.setBounds(0, 0, iconSize, iconSize);
        likesCountText.setCompoundDrawables(likesDrawable, null, null, null);
        likesCountText.setCompoundDrawablePadding(CommonUtil.dipToPx(context, 2));

        Drawable repliesDrawable = context.getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_repliy"));
        repliesDrawable.setBounds(0, 0, iconSize, iconSize);
        repliesCountText.setCompoundDrawables(repliesDrawable, null, null, null);
        repliesCountText.setCompoundDrawablePadding(CommonUtil.dipToPx(context, 2));

        Drawable followsDrawable = context.getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_follow"));
        followsDrawable.setBounds(0, 0, iconSize, iconSize);
        followsCountText.setCompoundDrawables(followsDrawable, null, null, null);
        followsCountText.setCompoundDrawablePadding(CommonUtil.dipToPx(context, 2));

    }

    public void loadNextPage() {
        // Same page arithmetic as the rank list: 10 rows held gives page 2, 9 rows gives page 1.
        loadPage(items.size() / pageSize + 1);
    }

    public void loadPage(final int page) {
        if (loading) {
            return;
        }
        // Unlike the rank list, no loading state is shown before the request; the swipe spinner is
        // the only progress sign.
        loading = true;

        CommunityRequest request;
        if (type == 0) {
            request = CommunityRequest.followTopic();
        } else if (type == 1) {
            request = CommunityRequest.publishTopic();
        } else {
            request = CommunityRequest.replyTopic();
        }
        request.addDeviceParams();

        request.addIntParam("current",page);
        request.addIntParam("per_page",pageSize);

        if(userId != null) {
            request.addParam("user_id", userId);
            request.addParam("role_id", roleId);
            request.addParam("server_id", serverId);
        }

        request.execute(new ResponseCallback() {
            @Override
            public void onResponse(String api, Object result, int code) {
                loading = false;
                // The swipe spinner is stopped on every reply, whether or not the request
                // succeeded.
                refreshLayout.setRefreshing(false);
                if (code == 0) {
                    stateView.hideState();
                    // Page 1 replaces the list; later pages append.
                    if (page == 1) {
                        items.clear();
                    }
                    try {
                        JSONObject data = new JSONObject(result.toString());
                        JSONArray array = data.optJSONArray("data");
                        // An empty page shows the empty state and returns before the load-more
                        // flag is changed.
                        if (array.length() == 0) {
                            // empty list
                            stateView.showState(LoadingStateView.STATE_EMPTY);
                            notifyDataSetChanged();
                            return;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            items.add(Topic.fromJson(item));
                        }
                        // Load more stays on while total exceeds page times pageSize: total 12 on
                        // page 1 gives 12 > 10, so it stays on; on page 2, 12 > 20 fails and it is
                        // turned off.
                        if (Integer.valueOf(data.optString("total")) > page * pageSize) {
                            TopicListAdapter.this.setLoadMoreEnabled(true);
                        } else {
                            TopicListAdapter.this.setLoadMoreEnabled(false);
                        }
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Only printed; the spinner was already stopped above and no state is
                        // shown.
                        e.printStackTrace();
                    }
                } else {
                    // request failed
                    stateView.showState(LoadingStateView.STATE_FAILED);
                }
            }
        });
    }

    public void refresh() {

        // Ignored while a request is pending; the list is cleared when the page-1 reply arrives.
        loadPage(1);
    }

    @Override
    public View getDataView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with a null root, so the layout's root layout params are not applied
            // against the list.
            view = inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_community_topic_item"),null);
        }
        bindView(context, view, (Topic) getItem(position));
        return view;
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the rows already held.
        loadNextPage();
    }
}
