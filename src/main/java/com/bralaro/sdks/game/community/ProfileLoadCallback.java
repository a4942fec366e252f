/*
 * Parses the profile page response and drives the fragment's bind methods. On error code 0 it
 * stores the role and server names, binds the header, saves the avatar URL locally, then fills the
 * rank, topic and message sections, passing zero and null for any section object that is absent.
 * On any other code it shows the failure overlay, whose retry reloads.
 */
package com.bralaro.sdks.game.community;

import com.norretro.view.LoadingStateView;
import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.community.request.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfileLoadCallback implements ResponseCallback {
    final CommunityInterestFragment fragment;

    ProfileLoadCallback(CommunityInterestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String path, Object data, int errorCode) {
        // Cleared first on every response, so a refresh or retry can start a new request even
        // after a failure.
        fragment.loading = false;
        if (errorCode == 0) {
            // Cleared only on success, so another role's page keeps reloading on return until one
            // load succeeds.
            fragment.firstLoad = false;
            fragment.stateView.hideState();

            try {
                // Any exception while parsing or binding is printed and skips the remaining
                // sections; the overlay is already hidden by then.
                JSONObject o = new JSONObject(data.toString());
                JSONObject detail = o.optJSONObject("detail");
                fragment.roleName = detail.optString("role_name");
                fragment.serverName = detail.optString("server_name");

                // bindProfile runs before the avatar is saved, so an empty avatar in this response
                // falls back to the value saved earlier.
                fragment.bindProfile(detail.optString("role_name"),
                        detail.optString("level"), detail.optString("career"), detail.optString("server_name"),
                        detail.optString("avatar"), detail.optBoolean("is_follow"),
                        detail.optInt("follows"), detail.optInt("power"), detail.optInt("gold"));

                // 更新用户头像
                InstallConfig.saveAvatar(fragment.getActivity(),
                        detail.optString("user_id"), detail.optString("role_id"), detail.optString("server_id"),
                        detail.optString("avatar"));

                // 关注排行榜
                JSONObject rank = o.optJSONObject("rank");
                int rankCount;
                JSONArray rankData;
                if (rank != null) {
                    rankCount = rank.optInt("total");
                    rankData = rank.optJSONArray("data");
                    fragment.showFollowRank(rankCount, rankData);
                } else {
                    fragment.showFollowRank(0, null);
                }

                // 关注话题
                JSONObject topic = o.optJSONObject("topic");
                if (topic != null) {
                    int total = topic.optInt("total");
                    JSONArray list = topic.optJSONArray("data");
                    fragment.showFollowTopics(total, list);
                } else {
                    fragment.showFollowTopics(0, null);
                }

                // 个人消息
                JSONObject message = o.optJSONObject("message");
                if (message != null) {
                    int total = message.optInt("total");
                    JSONArray list = message.optJSONArray("data");
                    fragment.showMessages(total, list);
                } else {
                    fragment.showMessages(0, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fragment.stateView != null) {
            fragment.stateView.showState(LoadingStateView.STATE_FAILED);
        }
    }
}
