/*
 * Tests the player's own profile page, the third tab. It shows role details and previews of
 * followed ranks, followed topics and messages, and each "all" link opens the full list. A
 * followed role's profile opens the topic list with only the follow tab, loaded for that role's
 * user_id. A message preview opens its sender's profile and is reported read to the server.
 * configure makes Me follow u2 to u4, follow four topics by u2, and hold two messages from Role3.
 */
package com.bralaro.sdks.game.community;

import static org.junit.Assert.*;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.CommunityRoutes;
import standin.Hit;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends CommunityTestBase {

    @Override
    protected void configure() throws Exception {
        // addRoles(3) creates u2, u3 and u4, the three roles followed below.
        addRoles(3);
        follow(ME, CommunityRoutes.key("u2", "r2", "1"));
        follow(ME, CommunityRoutes.key("u3", "r3", "1"));
        follow(ME, CommunityRoutes.key("u4", "r4", "1"));
        for (int i = 1; i <= 4; i++) {
            JSONObject t = CommunityRoutes.topic(i, "Topic " + i, "u2|r2|1", 1000 + i);
            t.getJSONArray("followed_by").put(ME);
            server.list(CommunityRoutes.TOPICS).add(t);
        }
        JSONObject role3 = server.list(CommunityRoutes.ROLES).get(2);
        // Index 2 of ROLES is Role3 (u3), so both messages come from u3. Message 72 carries topic
        // id "2".
        server.list(CommunityRoutes.MESSAGES).add(CommunityRoutes.message(71, ME, "activity", 1, role3, "", null, 2000));
        server.list(CommunityRoutes.MESSAGES).add(CommunityRoutes.message(72, ME, "activity", 3, role3, "Nice", "2", 1900));
    }

    @Test
    public void ownProfileShowsDetailsTwoRanksThreeTopicsTwoMessagesAndOpensThem() {
        openCommunity();
        view(home.getView(), "radio_interest").performClick();
        CommunityInterestFragment me = (CommunityInterestFragment) home.pagerAdapter.getItem(2);
        // Waits for the second message preview, the last section filled, before reading any view.
        await(() -> me.getView() != null && view(me.getView(), "msg_view_1").getVisibility() == View.VISIBLE);
        View root = me.getView();
        assertEquals("Me", text(root, "role_name"));
        assertEquals("Lv.30", text(root, "role_level"));
        assertEquals("Class:Warrior   S1", text(root, "other_info"));
        assertEquals(View.GONE, view(root, "follow_btn").getVisibility());
        // The heading counts all three follows, while only two preview rows are checked.
        assertEquals("Ranks I follow(3)", text(root, "follow_rank"));
        assertEquals("Role2", text(view(root, "follow_rank_0"), "role_name"));
        assertEquals("Role3", text(view(root, "follow_rank_1"), "role_name"));
        assertEquals("Topics I follow(4)", text(root, "follow_topic"));
        assertEquals("Topic 3", text(view(root, "topic_view2"), "topic_title"));
        assertEquals("My messages(2)", text(root, "my_message"));
        assertEquals("Role3 followed your rank", text(view(root, "msg_view_0"), "message_title"));
        assertEquals("Nice", text(view(root, "msg_view_1"), "message_content"));

        view(root, "all_rank").performClick();
        await(() -> top() instanceof FollowRankFragment);
        back();
        view(root, "all_topic").performClick();
        await(() -> top() instanceof FollowTopicFragment);
        back();
        view(root, "all_message").performClick();
        await(() -> top() instanceof MessageFragment);
        back();
        view(root, "follow_rank_0").performClick();
        await(() -> top() instanceof CommunityInterestFragment);
        assertEquals("u2", top().getArguments().getString("user_id"));
        // another role's topics: the follow list only
        CommunityInterestFragment role2 = (CommunityInterestFragment) top();
        // Waits until Role2's profile has finished its first load, so the topic list opens for u2.
        await(() -> !role2.firstLoad);
        view(role2.getView(), "all_topic").performClick();
        await(() -> top() instanceof FollowTopicFragment);
        // Another role's topic list has a single page, with no published or replied tabs.
        assertEquals(1, ((FollowTopicFragment) top()).viewPager.getAdapter().getCount());
        List<Hit> hits = server.hits("/follow/topic");
        // The most recent /follow/topic request must ask for u2's topics, not Me's.
        assertEquals("u2", hits.get(hits.size() - 1).params.get("user_id"));
        home.onBackPressed();
        // Back from the list returns to Role2's profile. The next back leaves only home's pages.
        await(() -> top() == role2);
        back();
        view(root, "topic_view0").performClick();
        await(() -> top() instanceof CommunityTopicFragment);
        assertEquals("1", top().getArguments().getString("topic_id"));
        back();

        // a follow message opens the follower's profile and is reported read
        view(root, "msg_view_0").performClick();
        await(() -> top() instanceof CommunityInterestFragment && server.hits("/message/activity_set_read").size() == 1);
        assertEquals("u3", top().getArguments().getString("user_id"));
        assertEquals("71", server.hits("/message/activity_set_read").get(0).params.get("id"));
        // Message 71 is first in MESSAGES, and the server now holds it as read = 1.
        assertEquals(1, server.list(CommunityRoutes.MESSAGES).get(0).optInt("read"));
    }

    /**
     * A single back press pops a page pushed directly over home. It waits until no pushed page
     * remains.
     */
    private void back() {
        home.onBackPressed();
        await(() -> top() == null);
    }
}
