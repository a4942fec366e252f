/*
 * Shows topic lists in a tabbed pager: a follow list always, and publish and reply lists only when
 * the arguments name the current user or are absent. The view is built once and cached in
 * rootView. Each page is its own inflated list layout with a TopicListAdapter that is given that
 * list and its swipe-refresh view. TopicTabListener and TopicPageListener keep the radio tabs and
 * viewPager in step both ways, and tapping a row opens the topic in CommunityTopicFragment through
 * CommunityNavigator.
 */
package com.bralaro.sdks.game.community;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norretro.view.CustomViewPager;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.community.adapter.TopicListAdapter;
import com.bralaro.sdks.game.community.model.Topic;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

public class FollowTopicFragment extends CommunityBaseFragment implements AdapterView.OnItemClickListener {
    private TopicListAdapter followAdapter;
    private TopicListAdapter publishAdapter;
    private TopicListAdapter replyAdapter;
    private TopicPagerAdapter pagerAdapter;
    private String roleId;
    private String serverId;
    private RadioGroup tabGroup;
    private String userId;
    /**
     * Package-visible so that TopicTabListener can switch pages.
     */
    CustomViewPager viewPager;
    private View rootView;
    private ListView followList, publishList, replyList;

    /**
     * The arguments name whose topics to show; without them all three ids are null and the view is
     * treated as the current user's, with all three pages.
     */
    public static FollowTopicFragment newInstanceWithArgs(String userId, String roleId, String serverId) {
        FollowTopicFragment fragment = new FollowTopicFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("role_id", roleId);
        args.putString("server_id", serverId);
        fragment.setArguments(args);

        return fragment;
    }

    public static FollowTopicFragment newInstance() {
        return new FollowTopicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView != null) {
            // The cached view is detached from its previous parent before it is returned, since a
            // view cannot have two parents.
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            this.rootView = inflater.inflate(getLayoutRes("vsgm_tony_community_follow_topic"), container, false);
            TextView subTitle = (TextView) this.rootView.findViewById(getIdRes("sub_title"));
            Drawable icon = getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_here"));
            int size = CommonUtil.dipToPx(getActivity(), 16.0f);

            icon.setBounds(0, 0, size, size);
            subTitle.setCompoundDrawables(icon, null, null, null);
            subTitle.setCompoundDrawablePadding(CommonUtil.dipToPx(getActivity(), 4.0f));
            this.viewPager = (CustomViewPager) this.rootView.findViewById(getIdRes("topic_pager"));
            this.tabGroup = (RadioGroup) this.rootView.findViewById(getIdRes("topic_tab_group"));
            this.tabGroup.setOnCheckedChangeListener(new TopicTabListener(this));
            // Both directions are wired: a checked tab moves the pager, and a page change checks
            // the matching tab.
            this.viewPager.addOnPageChangeListener(new TopicPageListener(this));

            this.pagerAdapter = new TopicPagerAdapter(this);

            Bundle args = getArguments();

            if (args != null) {
                this.userId = args.getString("user_id");
                this.roleId = args.getString("role_id");
                this.serverId = args.getString("server_id");
            }

            // All three pages share one layout, so each page's list_view and refresh_view are
            // looked up inside that page's own tree.
            View followPage = inflater.inflate(getLayoutRes("vsgm_tony_list"), null);
            View publishPage = inflater.inflate(getLayoutRes("vsgm_tony_list"), null);
            View replyPage = inflater.inflate(getLayoutRes("vsgm_tony_list"), null);

            this.followList = (ListView) followPage.findViewById(getIdRes("list_view"));
            this.followList.setOnItemClickListener(this);
            this.followList.setDividerHeight(1);

            SwipeRefreshLayout refreshView = (SwipeRefreshLayout) followPage.findViewById(getIdRes("refresh_view"));
            // The fourth argument, 0, 1 or 2, is the only one that differs between the follow,
            // publish and reply adapters; the ids are shared.
            this.followAdapter = new TopicListAdapter(getActivity(), this.followList, refreshView, 0,
                    this.userId, this.roleId, this.serverId);

            this.publishList = (ListView) publishPage.findViewById(getIdRes("list_view"));
            this.publishList.setOnItemClickListener(this);
            this.publishList.setDividerHeight(1);
            refreshView = (SwipeRefreshLayout) publishPage.findViewById(getIdRes("refresh_view"));
            this.publishAdapter = new TopicListAdapter(getActivity(), this.publishList, refreshView, 1,
                    this.userId, this.roleId, this.serverId);

            this.replyList = (ListView) replyPage.findViewById(getIdRes("list_view"));
            this.replyList.setOnItemClickListener(this);
            this.replyList.setDividerHeight(1);
            refreshView = (SwipeRefreshLayout) replyPage.findViewById(getIdRes("refresh_view"));
            this.replyAdapter = new TopicListAdapter(getActivity(), this.replyList, refreshView, 2,
                    this.userId, this.roleId, this.serverId);

            // Pages are added in pager order, so follow is index 0, publish 1 and reply 2, which
            // matches the indices used by the tab listeners.
            this.pagerAdapter.addPage(followPage);
            setupFollowList();

            // Compared with the arguments to decide whose lists these are; a difference in any one
            // of the three ids counts as another user.
            MobUser currentUser = MobUserManager.getInstance().getCurrentUser();

            // 查看他人时只显示关注页，隐藏发布和回复页
            if (this.userId != null && (!currentUser.getUserid().equals(this.userId)
                    || !currentUser.getServerId().equals(this.serverId)
                    || !currentUser.getRoleId().equals(this.roleId))) {
                subTitle.setText(getStringRes("vsgm_tony_other_follow_topic"));
                // Only the follow page is added on this path, so the publish and reply tabs are
                // hidden and no tab points past the last page; those two adapters are built but
                // never attached or loaded.
                this.rootView.findViewById(getIdRes("tab_publish")).setVisibility(View.GONE);
                this.rootView.findViewById(getIdRes("tab_reply")).setVisibility(View.GONE);
            } else {
                this.pagerAdapter.addPage(publishPage);
                setupPublishList();

                this.pagerAdapter.addPage(replyPage);
                setupReplyList();
            }

            // The adapter is set only after all the pages are added, so the pager sees the final
            // page count.
            this.viewPager.setAdapter(this.pagerAdapter);
        }

        return this.rootView;
    }

    /**
     * Each setup method attaches the adapter to its list and then starts the first load.
     */
    private void setupFollowList() {
        this.followList.setAdapter(this.followAdapter);
        this.followAdapter.refresh();
    }

    private void setupPublishList() {
        this.publishList.setAdapter(this.publishAdapter);
        this.publishAdapter.refresh();
    }

    private void setupReplyList() {
        this.replyList.setAdapter(this.replyAdapter);
        this.replyAdapter.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the clicked list's own adapter, so one listener serves all three lists.
        // The load-more footer row has no item.
        Topic topic = (Topic) ((TopicListAdapter) parent.getAdapter()).getItem(position);
        if (topic == null) {
            return;
        }
        // Opens the topic by its topicId in a new CommunityTopicFragment.
        CommunityNavigator.open(CommunityTopicFragment.newInstance(topic.topicId));
    }
}
