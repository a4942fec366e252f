/*
 * Plain holder of a role's ids, names, follow state and rank figures. It is filled from the
 * server's JSON by fromJson, or started empty by create for CommunityDataCache. Roles are matched
 * by isSameRole on the three ids, not by object identity.
 */
package com.bralaro.sdks.game.community.model;

import org.json.JSONObject;

/**
 * One role as the forum lists it: in a rank, in a followed-rank list or on a profile.
 */
public class RankData {
    public String userId;
    public String roleId;
    public String serverId;
    public String roleName;
    public String serverName;
    public String roleLevel;
    /**
     * Null, never "", when the role has no photo.
     */
    public String photoUrl;
    public boolean followed;
    /**
     * -1 in an entry made by create() that carries no follow data.
     */
    public int followCount;
    /** The figure the rank is ordered by. */
    public long rankValue;
    public long battleValue;
    public long wealthValue;
    /** 0 when the role is not in that rank. */
    public int battleRank;
    public int lastBattleRank;
    public int wealthRank;
    public int lastWealthRank;

    public static RankData fromJson(JSONObject o) {
        RankData d = new RankData();
        // optString returns "" for a missing key, so parsed ids are never null.
        d.userId = o.optString("user_id");
        d.roleId = o.optString("role_id");
        d.serverId = o.optString("server_id");
        d.roleName = o.optString("role_name");
        d.serverName = o.optString("server_name");
        d.roleLevel = o.optString("level");
        String avatar = o.optString("avatar");
        // An empty avatar becomes null, so a null check alone tells that a role has no photo.
        d.photoUrl = avatar.length() > 0 ? avatar : null;
        d.followed = o.optBoolean("is_follow");
        // A missing "follows" reads as 0, not -1, so every parsed entry counts as carrying follow
        // data when it is passed to CommunityDataCache.update.
        d.followCount = o.optInt("follows");
        d.rankValue = o.optLong("value");
        d.battleValue = o.optLong("power");
        d.wealthValue = o.optLong("gold");
        d.battleRank = o.optInt("power_rank");
        d.lastBattleRank = o.optInt("last_power_rank");
        d.wealthRank = o.optInt("gold_rank");
        d.lastWealthRank = o.optInt("last_gold_rank");
        return d;
    }

    /**
     * An entry that names a role and carries only the changes set on it afterwards.
     */
    public static RankData create(String userId, String roleId, String serverId) {
        RankData d = new RankData();
        d.userId = userId;
        d.roleId = roleId;
        d.serverId = serverId;
        // The other fields keep Java defaults: null names, false for followed, and 0 for values
        // and ranks.
        d.followCount = -1;
        return d;
    }

    /**
     * Same user, role and server.
     */
    public boolean isSameRole(RankData other) {
        // The ids are compared as text, field by field. String.valueOf keeps a null id on this
        // side from throwing; it becomes the text "null", which equals no null on the other side.
        return other != null && String.valueOf(userId).equals(other.userId)
                && String.valueOf(roleId).equals(other.roleId)
                && String.valueOf(serverId).equals(other.serverId);
    }
}
