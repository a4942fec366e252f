/*
 * Merges cached RankData into the adapter's loaded items whenever CommunityDataCache reports a
 * user info change, then schedules a redraw on the UI thread.
 */
package com.bralaro.sdks.game.community.adapter;

import com.bralaro.sdks.game.community.CommunityDataCache;
import com.bralaro.sdks.game.community.UserInfoSyncListener;
import com.bralaro.sdks.game.community.model.RankData;

class RankInfoSyncListener implements UserInfoSyncListener {
    final RankAdapter adapter;

    RankInfoSyncListener(RankAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onUserInfoUpdated() {
        for (int i = 0; i < adapter.items.size(); i++) {
            RankData data = (RankData) adapter.items.get(i);
            // An item that is the cached object itself already carries the change, so only
            // distinct objects are copied into.
            RankData dataInCache = CommunityDataCache.getCached(data);
            if(data != dataInCache) {
                // A cached followCount of -1 means no follow data, so followed is not copied
                // either. An empty photoUrl keeps the existing one.
                if(dataInCache.followCount >= 0) {
                    data.followCount = dataInCache.followCount;
                    data.followed = dataInCache.followed;
                }
                if(dataInCache.photoUrl != null && dataInCache.photoUrl.length() > 0) {
                    data.photoUrl = dataInCache.photoUrl;
                }
                // The adapter is notified through runOnUiThread so the redraw happens on the UI
                // thread. One runnable is posted for each changed item.
                adapter.activity.runOnUiThread(new NotifyDataRunnable(this));
            }
        }
    }
}
