/*
 * Single click handler shared by every clickable view of the interest fragment. It first
 * dispatches on view id: the all links open full topic, rank or message lists, the photo opens the
 * image picker, and the follow button sends a toggle request. It then, independently, dispatches
 * on the view's tag, so rank, topic and message preview rows open the matching profile or topic
 * page.
 */
package com.bralaro.sdks.game.community;

import android.os.Bundle;
import android.view.View;

import com.norretro.view.LoadingStateView;
import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.sdks.picker.DialogManager;
import com.bralaro.sdks.game.community.model.MessageData;
import com.bralaro.sdks.game.community.model.RankData;
import com.bralaro.sdks.game.community.model.Topic;
import com.bralaro.sdks.game.community.request.CommunityRequest;

class InterestClickListener extends TrackedClickListener {
    final CommunityInterestFragment fragment;

    InterestClickListener(CommunityInterestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTrackedClick(final View v) {
        // A role_id argument means the page was opened for a given role, so the full list is built
        // from those argument ids; otherwise the default list is opened.
        if (v.getId() == fragment.getIdRes("all_topic")) {
            Bundle args = fragment.getArguments();
            if (args != null && args.containsKey("role_id")) {
                CommunityNavigator.open(CommunityMainFragment.class,
                        FollowTopicFragment.newInstanceWithArgs(args.getString("user_id"),
                                args.getString("role_id"), args.getString("server_id")));
            } else {
                CommunityNavigator.open(CommunityMainFragment.class, FollowTopicFragment.newInstance());
            }
        } else if (v.getId() == fragment.getIdRes("all_rank")) {
            Bundle args = fragment.getArguments();
            if (args != null && args.containsKey("role_id")) {
                CommunityNavigator.open(CommunityMainFragment.class,
                        FollowRankFragment.newInstanceWithArgs(args.getString("user_id"),
                                args.getString("role_id"), args.getString("server_id")));
            } else {
                CommunityNavigator.open(CommunityMainFragment.class, FollowRankFragment.newInstance());
            }
        } else if (v.getId() == fragment.getIdRes("all_message")) {
            CommunityNavigator.open(CommunityMainFragment.class, MessageFragment.newInstance());
        } else if (v.getId() == fragment.getIdRes("user_photo")) {
            // The picker's result returns through AvatarPickCallback to the fragment's startCrop.
            DialogManager.getInstance().showDialogWithPermission(fragment.getActivity(), new AvatarPickCallback(this), 0);
        } else if (v.getId() == fragment.getIdRes("follow_btn")) {
            // The overlay stays until FollowResultCallback hides it. roleFollowToggle picks the
            // endpoint from the current followed value, and the callback recognizes the create
            // endpoint by its path.
            fragment.stateView.showState(LoadingStateView.STATE_LOADING);
            CommunityRequest request = CommunityRequest.roleFollowToggle(fragment.followed);
            request.addDeviceParams();
            request.addParam("following_user_id", fragment.userId);
            request.addParam("following_role_id", fragment.roleId);
            request.addParam("following_server_id", fragment.serverId);
            request.addParam("following_role_name", fragment.roleName);
            request.addParam("following_server_name", fragment.serverName);
            request.execute(new FollowResultCallback(this));
        }

        // 论坛点击
        final Object obj = v.getTag();
        if (obj != null) {
            if (obj instanceof RankData) {
                RankData rd = (RankData) obj;
                CommunityNavigator.push(CommunityInterestFragment.newInstance(rd));
            } else if (obj instanceof Topic) {
                Topic topic = (Topic) obj;
                CommunityNavigator.push(CommunityTopicFragment.newInstance(topic.topicId));
            } else if (obj instanceof MessageData) {
                MessageData msg = (MessageData) obj;
                // Types 1 and 2 open the sender's profile; type 3 and above open the topic named
                // by the message.
                if (msg.type < 3) {
                    CommunityNavigator.push(CommunityInterestFragment.newInstance(msg));
                } else {
                    // 活动没有用户要进入帖子详情
                    CommunityNavigator.push(CommunityTopicFragment.newInstance(msg.topicId));
                }

                // The message is marked read locally first, so later clicks do not resend the
                // request. The request is sent with no callback.
                if (msg.readStatus == 0) {
                    msg.readStatus = 1;
                    // 标记已读一条消息
                    CommunityRequest request = CommunityRequest.markActivityRead();
                    request.addDeviceParams();
                    request.addParam("id", msg.id);
                    request.execute();
                }
            }
        }
    }
}
