/*
 * Plain holder of one inbox message, filled from a JSON object by fromJson. selected is not read
 * from JSON; it starts false and marks the row in the list's selection.
 */
package com.bralaro.sdks.game.community.model;

import org.json.JSONObject;

/**
 * One inbox message. type 0: text from a sender; 1: a role follows your rank entry; 2: a role
 * follows your topic; 3 and up: a reply, which opens its topic.
 */
public class MessageData {
    public String id;
    public int type;
    public String userId;
    public String roleId;
    public String serverId;
    public String roleName;
    public String senderName;
    public String content;
    public String topicId;
    /** Seconds since the epoch. */
    public long time;
    /** 0 unread, 1 read. */
    public int readStatus;
    public boolean selected;

    public static MessageData fromJson(JSONObject o) {
        MessageData d = new MessageData();
        // optString gives "" for a missing key, so no string field is left null.
        d.id = o.optString("id");
        d.type = o.optInt("type");
        d.userId = o.optString("user_id");
        d.roleId = o.optString("role_id");
        d.serverId = o.optString("server_id");
        d.roleName = o.optString("role_name");
        d.senderName = o.optString("sender_name");
        d.content = o.optString("content");
        d.topicId = o.optString("topic_id");
        d.time = o.optLong("time");
        // A missing "read" key reads as 0, so the message counts as unread.
        d.readStatus = o.optInt("read");
        return d;
    }
}
