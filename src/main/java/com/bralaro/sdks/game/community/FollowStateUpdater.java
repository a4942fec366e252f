/*
 * Runs on the UI thread after a successful follow toggle. It copies the fragment's ids, followed
 * flag and follower count into a RankData and sends it through the fragment's handler to the
 * shared cache.
 */
package com.bralaro.sdks.game.community;

import com.bralaro.sdks.game.community.model.RankData;

class FollowStateUpdater implements Runnable {
    final FollowResultCallback callback;

    FollowStateUpdater(FollowResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        RankData cache = RankData.create(callback.listener.fragment.userId,
                callback.listener.fragment.roleId,
                callback.listener.fragment.serverId);
        cache.followed = callback.listener.fragment.followed;
        cache.followCount = callback.listener.fragment.followerCount;
        callback.listener.fragment.sendProfileUpdate(cache);
    }
}
