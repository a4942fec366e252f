/*
 * Tests the lists reached from the player's profile: followed ranks, and topics that are followed,
 * published or replied to. It covers paging past the first ten rows, opening rows, and refreshes
 * or retries that come back empty. configure has Me follow all twelve added roles. It adds twelve
 * topics that Me follows, of which topics 1 and 2 are Me's own and topic 5 also has a reply from
 * Me.
 */
package com.bralaro.sdks.game.community;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.bralaro.sdks.game.community.adapter.TopicListAdapter;
import com.bralaro.sdks.game.community.model.Topic;
import com.norretro.view.LoadingStateView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.CommunityRoutes;
import standin.GameServer;
import standin.Route;
import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class FollowListsTest extends CommunityTestBase {

    @Override
    protected void configure() throws Exception {
        addRoles(12);
        // Runs 2..13 to match the keys u2..u13 created by addRoles(12).
        for (int i = 2; i <= 13; i++) {
            follow(ME, CommunityRoutes.key("u" + i, "r" + i, "1"));
        }
        for (int i = 1; i <= 12; i++) {
            // Only topics 1 and 2 are authored by Me, so the published list holds exactly two.
            JSONObject t = CommunityRoutes.topic(i, "Topic " + i, i <= 2 ? ME : "u2|r2|1", 1000 + i);
            t.getJSONArray("followed_by").put(ME);
            if (i == 5) {
                t.getJSONArray("replied_by").put(ME);
            }
            server.list(CommunityRoutes.TOPICS).add(t);
        }
    }

    @Test
    public void followedRanksPageAndOpenTheRole() {
        openCommunity();
        CommunityNavigator.open(CommunityMainFragment.class, FollowRankFragment.newInstance());
        // the list on screen shows its load-more footer, which asks for page 2
        await(() -> top() instanceof FollowRankFragment && ((FollowRankFragment) top()).adapter.items.size() == 12);
        FollowRankFragment ranks = (FollowRankFragment) top();
        assertEquals("1", server.hits("/follow/rank").get(0).params.get("current"));
        assertEquals("2", server.hits("/follow/rank").get(1).params.get("current"));
        // All 12 rows are loaded, so load-more is switched off.
        assertFalse(ranks.adapter.isLoadMoreEnabled());

        // Row 0 is Role2, the highest power, so its profile opens with user_id u2.
        ranks.onItemClick(null, null, 0, 0);
        await(() -> top() instanceof CommunityInterestFragment);
        assertEquals("u2", top().getArguments().getString("user_id"));
    }

    @Test
    public void ownTopicListsFollowPublishReplyPageAndOpenATopic() throws Exception {
        openCommunity();
        CommunityNavigator.open(CommunityMainFragment.class, FollowTopicFragment.newInstance());
        await(() -> top() instanceof FollowTopicFragment);
        FollowTopicFragment topics = (FollowTopicFragment) top();
        TopicListAdapter followed = field(topics, "followAdapter");
        TopicListAdapter published = field(topics, "publishAdapter");
        TopicListAdapter replied = field(topics, "replyAdapter");
        // The followed list may already have fetched page 2, hence at least 10. Published holds
        // topics 1 and 2, and replied holds topic 5.
        await(() -> followed.items.size() >= 10 && published.items.size() == 2 && replied.items.size() == 1);
        assertEquals("Topic 5", ((Topic) replied.items.get(0)).title);
        // the footer (shown on screen, or here) asks for page 2
        followed.getView(10, null, new ListView(window));
        await(() -> followed.items.size() == 12);

        view(topics.getView(), "tab_reply").performClick();
        assertEquals(2, topics.viewPager.getCurrentItem());
        view(topics.getView(), "tab_follow").performClick();
        assertEquals(0, topics.viewPager.getCurrentItem());

        ListView list = field(topics, "publishList");
        topics.onItemClick(list, null, 1, 1);
        await(() -> top() instanceof CommunityTopicFragment);
        assertEquals("2", top().getArguments().getString("topic_id"));
    }

    @Test
    public void aRefreshThatFindsNoTopicsEmptiesTheList() throws Exception {
        openCommunity();
        CommunityNavigator.open(CommunityMainFragment.class, FollowTopicFragment.newInstance());
        await(() -> top() instanceof FollowTopicFragment);
        TopicListAdapter replied = field(top(), "replyAdapter");
        ListView list = field(top(), "replyList");
        await(() -> list.getCount() == 1);
        // Index 4 is topic 5 because topics were added in order 1..12. Clearing its replied_by
        // makes the next replied page empty.
        server.list(CommunityRoutes.TOPICS).get(4).put("replied_by", new JSONArray());
        swipe(field(replied, "refreshLayout"));
        await(() -> replied.items.isEmpty());
        // The empty reply must replace the old rows, so the ListView count drops to 0 as well.
        assertEquals(0, list.getCount());
    }

    @Test
    public void aRetryAfterAFailedPageThatFindsNoRanksEmptiesTheList() throws Exception {
        // Wraps the route already registered for /follow/rank. Page 2 gets a 500 error and every
        // other page goes to the original handler.
        Route followed = TestUtil.<Map<String, Route>>field(GameServer.class, server, "routes").get("/follow/rank");
        server.route("/follow/rank", (s, path, p) -> "2".equals(p.get("current")) ? GameServer.error(500)
                : followed.handle(s, path, p));
        openCommunity();
        CommunityNavigator.open(CommunityMainFragment.class, FollowRankFragment.newInstance());
        // Two hits means page 1 succeeded and the failing page 2 was sent.
        await(() -> top() instanceof FollowRankFragment && server.hits("/follow/rank").size() == 2);
        FollowRankFragment ranks = (FollowRankFragment) top();
        LoadingStateView overlay = field(ranks, "loadingHelper");
        await(() -> retryButton(overlay) != null);
        // Counting starts before the retry. Exactly one change is expected when the retried load,
        // with follows cleared, empties the list.
        int[] told = changes(ranks.adapter);
        server.list(CommunityRoutes.FOLLOWS).clear();
        retryButton(overlay).performClick();
        await(() -> ranks.adapter.items.isEmpty());
        assertEquals(1, told[0]);
    }
}
