/*
 * Subclass that adds nothing: it only passes its fragment to MessagePagerAdapter's constructor.
 */
package com.bralaro.sdks.game.community;

/**
 * Pages of views for FollowTopicFragment (follow, publish, reply lists).
 */
public class TopicPagerAdapter extends MessagePagerAdapter {

    public TopicPagerAdapter(FollowTopicFragment fragment) {
        super(fragment);
    }
}
