/*
 * Shows a rank list loaded by RankListAdapter for the user, role and server ids given as
 * arguments, or with null ids when none are given. The view is built once and cached in rootView,
 * and later onCreateView calls detach it and return it, so the list and its data are kept. A
 * LoadingStateView overlay sits on the content, and tapping a row opens its RankData in
 * CommunityInterestFragment through CommunityNavigator.
 */
package com.bralaro.sdks.game.community;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norretro.view.LoadingStateView;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.sdks.game.common.OverlayHelper;
import com.bralaro.sdks.game.community.adapter.RankListAdapter;
import com.bralaro.sdks.game.community.model.RankData;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.ResourceUtil;

public class FollowRankFragment extends CommunityBaseFragment implements AdapterView.OnItemClickListener {
    RankListAdapter adapter;
    private ListView listView;
    private LoadingStateView loadingHelper;
    private String roleId;
    private String serverId;
    private String userId;
    private View rootView;

    /**
     * Without arguments all three ids stay null, so the adapter gets null ids and the default
     * subtitle stays.
     */
    public static FollowRankFragment newInstance() {
        return new FollowRankFragment();
    }

    /**
     * The ids travel in the arguments Bundle under user_id, role_id and server_id and are read
     * back when the view is first built.
     */
    public static FollowRankFragment newInstanceWithArgs(String userId, String roleId, String serverId) {
        FollowRankFragment fragment = new FollowRankFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("role_id", roleId);
        args.putString("server_id", serverId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView != null) {
            // A view can have only one parent, so the cached view is removed from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            this.rootView = inflater.inflate(getLayoutRes("vsgm_tony_community_follow_rank"), container, false);
            TextView subTitle = (TextView) this.rootView.findViewById(getIdRes("sub_title"));
            // A 16dp icon sits left of the subtitle with a 4dp gap; its bounds must be set for
            // setCompoundDrawables to draw it.
            Drawable icon = getResources().getDrawable(ResourceUtil.getDrawableId("vsgm_tony_icon_here"));
            int size = CommonUtil.dipToPx(getActivity(), 16.0f);

            icon.setBounds(0, 0, size, size);
            subTitle.setCompoundDrawables(icon, null, null, null);
            subTitle.setCompoundDrawablePadding(CommonUtil.dipToPx(getActivity(), 4.0f));
            this.listView = (ListView) this.rootView.findViewById(getIdRes("list_view"));
            this.listView.setOnItemClickListener(this);

            MobUser currentUser = MobUserManager.getInstance().getCurrentUser();
            Bundle args = getArguments();

            if (args != null) {
                this.serverId = args.getString("server_id");
                this.userId = args.getString("user_id");
                this.roleId = args.getString("role_id");
            }

            // 查看他人的关注排行时更换标题
            if (this.userId != null && (!currentUser.getUserid().equals(this.userId)
                    || !currentUser.getServerId().equals(this.serverId)
                    || !currentUser.getRoleId().equals(this.roleId))) {
                // For example, the same user id with a different server id still counts as another
                // user and switches the title.
                subTitle.setText(getStringRes("vsgm_tony_other_follow_rank"));
            }

            // The overlay covers content_layout; the adapter is handed it through setStateView,
            // and its refresh button goes to FollowRankRefreshClickListener.
            this.loadingHelper = OverlayHelper.addOverlay(this.rootView.findViewById(ResourceUtil.getViewId("content_layout")));
            this.loadingHelper.setOnRefreshButtonClickListener(new FollowRankRefreshClickListener(this));
            this.adapter = new RankListAdapter(getActivity(), this.userId, this.roleId, this.serverId);
            this.adapter.setStateView(this.loadingHelper);
            this.listView.setAdapter(this.adapter);
            // The first load runs only here, once, when the view is first built.
            this.adapter.refresh();
        }
        return this.rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The load-more footer row has no item.
        RankData item = (RankData) this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Opens the clicked entry in a new CommunityInterestFragment built from its RankData.
        CommunityNavigator.open(CommunityInterestFragment.newInstance(item));
    }
}
