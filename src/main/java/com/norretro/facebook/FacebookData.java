/*
 * Plain holder filled from one JSON object by fromJson. A missing key gives the opt default, an
 * empty string or 0, instead of an exception. So state reads 0 when absent.
 */
package com.norretro.facebook;

import org.json.JSONObject;

/**
 * One reward of the Facebook dialog's pages: the count it needs (likes or invited friends), the
 * reward, its description and its state (0 not reached, 1 to claim, 2 claimed). The share reward
 * also carries what is shared.
 */
public class FacebookData {
    /**
     * The state values follow the class comment; 0 has no constant.
     */
    public static final int STATE_CLAIMABLE = 1;
    public static final int STATE_CLAIMED = 2;

    public String id;
    public int count;
    public String reward;
    public String description;
    public int state;
    public String title;
    public String link;
    public String picture;

    /**
     * json must not be null. Rewards that are not for sharing leave title, link and picture at
     * their defaults.
     */
    public static FacebookData fromJson(JSONObject json) {
        FacebookData data = new FacebookData();
        data.id = json.optString("id");
        data.count = json.optInt("count");
        data.reward = json.optString("reward");
        data.description = json.optString("description");
        data.state = json.optInt("state");
        data.title = json.optString("title");
        data.link = json.optString("link");
        data.picture = json.optString("picture");
        return data;
    }
}
