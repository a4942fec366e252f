/*
 * Backs a paged, pull-to-refresh list of messages of one kind, chosen by type 0 or 1 when the
 * adapter is built. loadPage sends one request at a time, guarded by the loading flag.
 * MessageLoadCallback then clears that flag, fills items and updates total, unreadCount and the
 * load-more switch. MessageClickListener writes selection and read state straight into the shared
 * fields and reports changes through stateListener. The scroll and refresh listeners allow swipe
 * refresh only at the top of the list and restart from page one. Rows are bound in getDataView
 * through a MessageViewHolder, which keeps the row position that the click listener needs.
 */
package com.bralaro.sdks.game.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norretro.view.LoadingStateView;
import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.sdks.game.adapter.LoadMoreAdapter;
import com.bralaro.sdks.game.community.model.MessageData;
import com.bralaro.sdks.game.community.request.CommunityRequest;
import com.bralaro.sdks.game.common.OverlayHelper;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

import java.util.List;

import org.json.JSONArray;

public class MessageAdapter extends LoadMoreAdapter {
    /**
     * Chooses the request in loadPage, and when it is 1 it hides the select dot on every row. It
     * is passed to every stateListener call, so one listener can serve both lists.
     */
    int type;
    /**
     * Set from the server's total field by MessageLoadCallback and reported through
     * onCountsChanged.
     */
    public int total;
    /**
     * Raised by one for each unread item while a page loads, then replaced by the response's
     * unread field when that field is present. MessageClickListener lowers it by one when a
     * message is opened for the first time.
     */
    public int unreadCount;
    int pageSize = 10;
    /**
     * Kept in step with the items' selected flags: MessageClickListener moves it by one on each
     * toggle, and removeSelected lowers it by one for each item it removes.
     */
    int selectedCount = 0;
    MessageStateListener stateListener;
    LoadingStateView loadMoreView;
    SwipeRefreshLayout refreshLayout;
    /**
     * True from the moment loadPage sends a request until MessageLoadCallback runs. While it is
     * true, further loadPage calls are dropped, so a scroll-triggered load and a swipe refresh
     * cannot overlap.
     */
    boolean loading;
    /**
     * A single listener instance is shared by every row's two click targets.
     */
    private TrackedClickListener clickListener = new MessageClickListener(this);

    public MessageAdapter(Context context, ListView listView, SwipeRefreshLayout refreshLayout, int type) {
        super(context, MessageData[].class);
        this.type = type;
        // The overlay shows the empty and failed states; its refresh button reloads from page 1.
        this.loadMoreView = OverlayHelper.addOverlay(listView);
        this.loadMoreView.setOnRefreshButtonClickListener(new ReloadClickListener(this));
        this.refreshLayout = refreshLayout;
        // Toggles whether the refresh layout is enabled as the list scrolls.
        listView.setOnScrollListener(new MessageScrollListener(this));
        this.refreshLayout.setColorSchemeColors(Color.GREEN);
        this.refreshLayout.setOnRefreshListener(new MessageRefreshListener(this));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    public void loadNextPage() {
        // Derives the next page from the number of items held. With 20 items and pageSize 10, 20 /
        // 10 + 1 = 3, so page 3 is requested.
        int page = (items.size() / pageSize) + 1;
        loadPage(page);
    }

    /**
     * The callback receives the page number, so it knows whether to clear the list (page 1) and
     * whether more pages remain.
     */
    public void loadPage(int page) {
        if (!loading) {
            loading = true;
            CommunityRequest request = null;
            if (type == 0)
                request = CommunityRequest.activityMessages();
            else if (type == 1)
                request = CommunityRequest.systemMessages();
            request.addDeviceParams();
            request.addIntParam("current", page);
            request.addIntParam("per_page", pageSize);
            request.execute(new MessageLoadCallback(this, page));
        }
    }

    /**
     * Reloads from page 1. The callback clears items and unreadCount before it adds the new page.
     * The call does nothing while another load is in flight.
     */
    public void refresh() {
        loadPage(1);
    }

    public void setStateListener(MessageStateListener listener) {
        this.stateListener = listener;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Collects the id of every selected message, in list order. The array is empty when nothing is
     * selected.
     */
    public JSONArray getSelectedItems() {
        JSONArray array = new JSONArray();
        for (MessageData msg : (List<MessageData>) items) {
            if (msg.selected) array.put(msg.id);
        }
        return array;
    }

    public void removeSelected() {
        // i is stepped back after each removal so that the item shifting into slot i is tested
        // too. For example, with selected items at 2 and 3, removing 2 moves the other one to 2,
        // and i-- makes the loop check index 2 again.
        for (int i = 0; i < items.size(); i++) {
            if (((MessageData) items.get(i)).selected) {
                items.remove(i--);
                selectedCount--;
            }
        }
        // Reports the lowered count, then redraws the list without the removed rows.
        if (stateListener != null)
            stateListener.onSelectedCountChanged(type, selectedCount);
        notifyDataSetChanged();
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        final MessageViewHolder holder;
        // A new row gets its child views looked up once and cached in a holder kept as the view's
        // tag. A recycled row reuses that holder.
        if (convertView == null) {
            holder = new MessageViewHolder(this);
            convertView = inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_community_message_detail_item"), null);
            holder.nameView = (TextView) convertView.findViewById(ResourceUtil.getViewId("role_name"));
            holder.timeView = (TextView) convertView.findViewById(ResourceUtil.getViewId("time_line"));
            holder.contentView = (TextView) convertView.findViewById(ResourceUtil.getViewId("message_content"));
            holder.unreadPoint = convertView.findViewById(ResourceUtil.getViewId("unread_point"));
            holder.selectPoint = convertView.findViewById(ResourceUtil.getViewId("select_point"));
            holder.selectClickView = convertView.findViewById(ResourceUtil.getViewId("select_click_view"));
            holder.rootView = convertView.findViewById(ResourceUtil.getViewId("root_view"));
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        MessageData message = (MessageData) getItem(position);

        holder.timeView.setText(CommonUtil.getTimeAgoText(context.getResources(), message.time));

        // Type 0 messages show the sender and their own text. Types 1, 2 and 3 show the role name
        // and a fixed string chosen by the type.
        if (message.type == 0) {
            holder.nameView.setText(message.senderName);
            holder.contentView.setText(message.content);
        } else {
            holder.nameView.setText(message.roleName);

            if (message.type == 1) {
                holder.contentView.setText(ResourceUtil.getStringId("vsgm_tony_follow_ur_rank"));
            } else if (message.type == 2) {
                holder.contentView.setText(ResourceUtil.getStringId("vsgm_tony_follow_ur_topic"));
            } else if (message.type == 3) {
                holder.contentView.setText(ResourceUtil.getStringId("vsgm_tony_reply_ur_topic"));
            }
        }

        // The unread dot shows only while readStatus is 0.
        if (message.readStatus == 0) {
            holder.unreadPoint.setVisibility(View.VISIBLE);
        } else {
            holder.unreadPoint.setVisibility(View.GONE);
        }

        // Lists of type 1 hide the select dot. Other lists show a green background for a selected
        // message and a gray one otherwise.
        if (type == 1) {
            holder.selectPoint.setVisibility(View.GONE);
        } else {
            if (message.selected) {
                holder.selectPoint.setBackgroundResource(ResourceUtil.getDrawableId("vsgm_tony_green_point_bg"));
            } else {
                holder.selectPoint.setBackgroundResource(ResourceUtil.getDrawableId("vsgm_tony_gray_point_bg"));
            }
        }

        // Both click targets share one listener and are told apart by their tag: the select area
        // carries the Integer position, and the row carries its MessageViewHolder.
        holder.selectClickView.setTag(position);
        holder.selectClickView.setOnClickListener(clickListener);
        convertView.setOnClickListener(clickListener);


        // Reset on every bind because a recycled view moves to a new position, and a row click
        // looks up its message by this value.
        holder.position = position;
        return convertView;
    }
}
