/*
 * Handles the follow-toggle response by hiding the loading overlay. Only when errno is 0 does it
 * add one to the follower count for the create path (or subtract one for any other path), flip
 * followed, and redraw the button text and count. It then posts FollowStateUpdater so the new
 * state reaches the shared cache; a nonzero errno changes nothing.
 */
package com.bralaro.sdks.game.community;

import com.bralaro.sdks.game.community.request.ResponseCallback;

class FollowResultCallback implements ResponseCallback {
    final InterestClickListener listener;

    FollowResultCallback(InterestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String path, Object data, int errno) {
        listener.fragment.stateView.hideState();
        if (errno == 0) {
            if (path.equals("/user/role_follow_create")) listener.fragment.followerCount++;
            else listener.fragment.followerCount--;
            listener.fragment.followed = !listener.fragment.followed;
            String key = listener.fragment.followed ? "vsgm_tony_follow_cancel" : "vsgm_tony_follow";
            listener.fragment.followText
                    .setText(listener.fragment.getString(listener.fragment.getStringRes(key)));
            listener.fragment.followCountView
                    .setText("(" + listener.fragment.followerCount
                            + listener.fragment.getString(listener.fragment.getStringRes("vsgm_tony_follow"))
                            + ")");

            // 更新用户关注数
            listener.fragment.getActivity().runOnUiThread(new FollowStateUpdater(this));
        }
    }
}
