/*
 * Backs a paged, pull-to-refresh ranking list of one kind, and lets the user follow or unfollow
 * the role on each row. Loading mirrors the message list: loadPage sends one request at a time
 * under the loading flag, and RankLoadCallback fills items, selfRank and the load-more switch. A
 * follow tap goes through RankClickListener to toggleFollow. Its RankFollowCallback flips the item
 * and pushes it into CommunityDataCache. The adapter also registers a RankInfoSyncListener with
 * that cache, so cached changes are copied into the loaded items.
 */
package com.bralaro.sdks.game.community.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norretro.view.LoadingStateView;
import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.adapter.LoadMoreAdapter;
import com.bralaro.sdks.game.community.CommunityDataCache;
import com.bralaro.sdks.game.community.model.RankData;
import com.bralaro.sdks.game.community.request.CommunityRequest;
import com.bralaro.sdks.game.common.OverlayHelper;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

public class RankAdapter extends LoadMoreAdapter {
    /**
     * 0 selects the fighting ranking and the battle icon; any other value selects the money
     * ranking and the wealth icon.
     */
    int type;
    int pageSize = 10;
    /**
     * Used for resources while binding, and for runOnUiThread in RankInfoSyncListener.
     */
    Activity activity;
    /**
     * The current user's own place in this ranking, "0" when not ranked.
     * Taken from the response's "me" field on each successful, non-empty page.
     */
    String selfRank;
    LoadingStateView loadMoreView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Set when a page request is sent and cleared by RankLoadCallback. While it is set, further
     * loadPage calls are dropped.
     */
    boolean loading;
    RankActionListener rankListener;
    /**
     * One listener instance serves both the row taps and the follow area taps.
     */
    private TrackedClickListener clickListener = new RankClickListener(this);

    public RankAdapter(Activity activity, int type, ListView listView, SwipeRefreshLayout refreshLayout) {
        super(activity, RankData[].class);
        this.activity = activity;
        this.type = type;
        this.loadMoreView = OverlayHelper.addOverlay(listView);
        this.loadMoreView.setOnRefreshButtonClickListener(new RankReloadClickListener(this));
        this.refreshLayout = refreshLayout;
        listView.setOnScrollListener(new RankScrollListener(this));
        this.refreshLayout.setColorSchemeColors(Color.GREEN);
        this.refreshLayout.setOnRefreshListener(new RankRefreshListener(this));
        // Registers for RankData cache updates, so follow state and photos changed elsewhere are
        // merged into this list's items.
        CommunityDataCache.addSyncListener(RankData.class, new RankInfoSyncListener(this));
    }

    public void setRankListener(RankActionListener listener) {
        this.rankListener = listener;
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
        // With 10 items and pageSize 10, 10 / 10 + 1 = 2, so page 2 is requested next.
        int page = (items.size() / pageSize) + 1;
        loadPage(page);
    }

    /**
     * The callback receives the page number, so it knows whether to clear the list and send the
     * header (page 1) and whether more pages remain.
     */
    public void loadPage(int page) {
        if (!loading) {
            loading = true;
            CommunityRequest request;
            if (type == 0) {
                request = CommunityRequest.rankFighting();
            } else {
                request = CommunityRequest.rankMoney();
            }
            request.addDeviceParams();
            request.addIntParam("current", page);
            request.addIntParam("per_page", pageSize);
            request.execute(new RankLoadCallback(this, page));
        }
    }

    public void refresh() {
        loadPage(1);
    }

    /**
     * Sends a follow or unfollow request for the row's role, chosen by roleFollowToggle from the
     * current followed flag. The loading overlay stays up until RankFollowCallback hides it. The
     * item itself only changes when the server answers with code 0.
     */
    final void toggleFollow(int position) {
        RankData rankData = (RankData) getItem(position);
        CommunityRequest request = CommunityRequest
                .roleFollowToggle(rankData.followed);
        request.addDeviceParams();
        request.addParam("following_user_id", rankData.userId);
        request.addParam("following_role_id", rankData.roleId);
        request.addParam("following_server_id", rankData.serverId);
        request.addParam("following_role_name", rankData.roleName);
        request.addParam("following_server_name", rankData.serverName);
        // state 0: request in progress
        loadMoreView.showState(LoadingStateView.STATE_LOADING);
        request.execute(new RankFollowCallback(this, rankData));
    }

    public String getSelfRank() {
        return selfRank;
    }

    @Override
    public View getDataView(final int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        if (convertView == null) {
            holder = new RankViewHolder(this);
            convertView = inflater.inflate(ResourceUtil.getLayoutId("vsgm_tony_community_rank_item"), null);
            holder.rankIndex = (TextView) convertView.findViewById(ResourceUtil.getViewId("rank_index"));
            holder.rankIndexImg = (ImageView) convertView.findViewById(ResourceUtil.getViewId("rank_index_img"));
            holder.rolePhoto = (ImageView) convertView.findViewById(ResourceUtil.getViewId("role_photo"));
            holder.roleName = (TextView) convertView.findViewById(ResourceUtil.getViewId("role_name"));
            holder.roleName.setTypeface(Typeface.DEFAULT_BOLD);
            holder.rankCount = (TextView) convertView.findViewById(ResourceUtil.getViewId("rank_count"));
            holder.roleLevel = (TextView) convertView.findViewById(ResourceUtil.getViewId("role_level"));
            holder.serverName = (TextView) convertView.findViewById(ResourceUtil.getViewId("server_name"));
            holder.followBtn = (Button) convertView.findViewById(ResourceUtil.getViewId("follow_btn"));
            holder.followCount = (TextView) convertView.findViewById(ResourceUtil.getViewId("follow_count"));
            holder.followIcon = (ImageView) convertView.findViewById(ResourceUtil.getViewId("follow_icon"));
            holder.rankMyImg = (ImageView) convertView.findViewById(ResourceUtil.getViewId("rank_my_img"));
            holder.followClickView = convertView.findViewById(ResourceUtil.getViewId("follow_click_view"));
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        // Reset on every bind so a row tap finds the right item after the view is recycled.
        holder.position = position;
        convertView.setOnClickListener(clickListener);

        RankData rankData = (RankData) getItem(position);
        // The first three places show a ranking image named after their place (1, 2 or 3) and no
        // number. Every later row clears that image and shows position + 1 as text; for example,
        // position 3 shows 4. Each branch resets what the other sets, because views are recycled.
        if (position < 3) {
            holder.rankIndex.setText("");
            holder.rankIndexImg.setImageResource(ResourceUtil.getDrawableId("vsgm_tony_icon_rank_"
                    + (position + 1)));
        } else {
            holder.rankIndexImg.setImageDrawable(null);
            holder.rankIndex.setText((position + 1) + "");
        }

        holder.roleLevel.setText("Lv." + rankData.roleLevel);
        holder.roleName.setText(rankData.roleName);
        holder.serverName.setText(rankData.serverName);

        Drawable drawable;
        if (type == 0) {
            drawable = activity.getResources().getDrawable(
                    ResourceUtil.getDrawableId("vsgm_tony_icon_battle"));
        } else {
            drawable = activity.getResources().getDrawable(
                    ResourceUtil.getDrawableId("vsgm_tony_icon_wealth"));
        }
        // 必须设置图片大小，否则不显示
        int iconSize = CommonUtil.dipToPx(activity, 16.0F);
        drawable.setBounds(0, 0, iconSize, iconSize);
        // Puts the sized icon to the right of the count text.
        holder.rankCount.setCompoundDrawables(null, null, drawable, null);
        holder.rankCount.setText(CommonUtil.formatCount(rankData.rankValue));
        holder.followCount.setText(CommonUtil.formatCount(rankData.followCount));
        // The button label offers to cancel when the role is already followed, and to follow
        // otherwise.
        holder.followBtn.setText(rankData.followed ? activity.getResources().getString(
                ResourceUtil.getStringId("vsgm_tony_follow_cancel"))
                : activity.getResources().getString(
                ResourceUtil.getStringId("vsgm_tony_follow")));

        // The follow area carries its Integer position as its tag. RankClickListener uses that tag
        // to tell it apart from a row tap, whose tag is the holder.
        holder.followClickView.setOnClickListener(clickListener);
        holder.followClickView.setTag(position);

        // Followed roles get the blue follow icon and count color; others get the unchecked look.
        if (rankData.followed) {
            holder.followIcon
                    .setBackgroundResource(ResourceUtil.getDrawableId("vsgm_tony_icon_follow_left_blue"));
            holder.followCount.setTextColor(activity.getResources().getColor(
                    ResourceUtil.getColorId("vsgm_tony_color_blue")));
        } else {
            holder.followIcon.setBackgroundResource(ResourceUtil.getDrawableId("vsgm_tony_icon_follow_left"));
            holder.followCount.setTextColor(activity.getResources().getColor(
                    ResourceUtil.getColorId("vsgm_tony_color_radio_unchecked")));
        }

        // 判断是否当前用户
        MobUser user = MobUserManager.getInstance().getCurrentUser();
        // A row is the user's own only when user id, role id and server id all match. It then
        // hides the follow button, disables the follow area, and shows the own-rank marker and
        // background. Every other row restores all four, since views are recycled.
        if (rankData.userId.equals(user.getUserid()) && rankData.roleId.equals(user.getRoleId())
                && rankData.serverId.equals(user.getServerId())) {
            holder.followBtn.setVisibility(View.GONE);
            holder.followClickView.setClickable(false);
            holder.rankMyImg.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(activity.getResources().getColor(
                    ResourceUtil.getColorId("vsgm_tony_color_rank_my_bg")));
        } else {
            holder.followBtn.setVisibility(View.VISIBLE);
            holder.followClickView.setClickable(true);
            holder.rankMyImg.setVisibility(View.GONE);
            convertView.setBackgroundDrawable(activity.getResources().getDrawable(
                    ResourceUtil.getDrawableId("vsgm_tony_color_rank_radio_white")));
        }

        // Picasso loads the role photo into the row and shows the placeholder while it loads.
        Picasso.with(activity).load(rankData.photoUrl)
                .placeholder(ResourceUtil.getDrawableId("vsgm_tony_imagepicker_default_bg"))
                .into(holder.rolePhoto);
        return convertView;
    }
}
