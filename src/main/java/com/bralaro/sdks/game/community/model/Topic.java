/*
 * Plain holder of one topic's id, title, counts and time, filled by fromJson with opt getters, so
 * missing keys give "" or 0.
 */
package com.bralaro.sdks.game.community.model;

import org.json.JSONObject;

/**
 * One forum topic as the topic lists show it.
 */
public class Topic {
    public String topicId;
    public String title;
    public int likeCount;
    public int replyCount;
    public int followCount;
    /** Seconds since the epoch. */
    public long time;

    public static Topic fromJson(JSONObject o) {
        Topic t = new Topic();
        // Here the topic's id is read from "id", while MessageData reads it from "topic_id".
        t.topicId = o.optString("id");
        t.title = o.optString("title");
        t.likeCount = o.optInt("likes");
        t.replyCount = o.optInt("replies");
        t.followCount = o.optInt("follows");
        t.time = o.optLong("time");
        return t;
    }
}
