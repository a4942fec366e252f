/*
 * A process-wide store that merges role changes into one entry per role, matched by
 * RankData.isSameRole, and sends a bare notification to every registered listener, which can then
 * read values back through getCached. All list access holds the class lock, and listeners are
 * called on the thread that called update. Entries and listeners are only ever added.
 */
package com.bralaro.sdks.game.community;

import com.bralaro.sdks.game.community.model.RankData;

import java.util.ArrayList;
import java.util.List;

/**
 * Latest follow data and photo of the roles changed in this session (from a rank row, a profile
 * or an avatar upload), handed to the loaded lists through their sync listeners.
 */
public class CommunityDataCache {
    private static final List<RankData> entries = new ArrayList<RankData>();
    private static final List<UserInfoSyncListener> listeners = new ArrayList<UserInfoSyncListener>();

    public static synchronized void addSyncListener(Class type, UserInfoSyncListener listener) {
        listeners.add(listener);
    }

    /**
     * Keeps the change, merged into what is known of that role, and tells the listeners. An entry
     * without follow data (followCount -1) or without a photo keeps the cached one.
     */
    public static void update(RankData data) {
        // Listeners are copied under the lock and called outside it, so a listener that registers
        // another one while being told does not disturb the loop, and the lock is not held while
        // they run.
        List<UserInfoSyncListener> copy;
        synchronized (CommunityDataCache.class) {
            RankData cached = find(data);
            if (cached == null) {
                cached = RankData.create(data.userId, data.roleId, data.serverId);
                entries.add(cached);
            }
            // Example: with 5 followers cached, data with followCount -1 leaves the 5 in place,
            // while data with 6 and followed true overwrites both fields.
            if (data.followCount >= 0) {
                cached.followed = data.followed;
                cached.followCount = data.followCount;
            }
            if (data.photoUrl != null && data.photoUrl.length() > 0) {
                cached.photoUrl = data.photoUrl;
            }
            copy = new ArrayList<UserInfoSyncListener>(listeners);
        }
        for (UserInfoSyncListener l : copy) {
            l.onUserInfoUpdated();
        }
    }

    /**
     * The cached entry for the same role, or the argument itself when there is none.
     */
    public static synchronized RankData getCached(RankData data) {
        RankData cached = find(data);
        return cached != null ? cached : data;
    }

    private static RankData find(RankData data) {
        for (RankData d : entries) {
            if (d.isSameRole(data)) {
                return d;
            }
        }
        return null;
    }
}
