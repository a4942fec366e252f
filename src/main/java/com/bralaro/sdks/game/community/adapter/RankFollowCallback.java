/*
 * Completes a follow toggle for one RankData item. It always hides the loading overlay, and only
 * on code 0 does it flip followed, adjust followCount and share the item.
 */
package com.bralaro.sdks.game.community.adapter;

import com.bralaro.sdks.game.community.CommunityDataCache;
import com.bralaro.sdks.game.community.model.RankData;
import com.bralaro.sdks.game.community.request.ResponseCallback;

class RankFollowCallback implements ResponseCallback {
    private final RankData item;
    final RankAdapter adapter;

    RankFollowCallback(RankAdapter adapter, RankData item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onResponse(String action, Object result, int code) {
        adapter.loadMoreView.hideState();
        if (code == 0) {
            item.followed = !item.followed;
            // The request action decides the direction: the create action adds one follower, and
            // any other action removes one.
            if (action.equals("/user/role_follow_create"))
                item.followCount++;
            else
                item.followCount--;
            // Shares the changed item through CommunityDataCache before the list redraws.
            CommunityDataCache.update(item);
            adapter.notifyDataSetChanged();
        }
    }
}
