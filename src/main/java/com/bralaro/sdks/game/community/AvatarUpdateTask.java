/*
 * Runs on the UI thread after an avatar upload succeeds. It builds a RankData for the fragment's
 * user, role and server ids with the new photo URL, and queues it through the fragment's handler
 * for the shared cache.
 */
package com.bralaro.sdks.game.community;

import com.bralaro.sdks.game.community.model.RankData;

class AvatarUpdateTask implements Runnable {
    final CommunityInterestFragment fragment;
    private final String avatarUrl;

    AvatarUpdateTask(CommunityInterestFragment fragment, String avatarUrl) {
        this.fragment = fragment;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void run() {
        RankData cache = RankData.create(fragment.userId, fragment.roleId, fragment.serverId);
        cache.photoUrl = avatarUrl;
        fragment.sendProfileUpdate(cache);
    }
}
