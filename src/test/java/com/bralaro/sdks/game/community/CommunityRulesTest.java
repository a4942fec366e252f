package com.bralaro.sdks.game.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.norretro.view.LoadingStateView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CommunityRoutes;

@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest extends CommunityTestBase {

    @Override
    protected void configure() throws Exception {
        addRoles(12);
        for (int i = 2; i <= 13; i++) {
            follow(ME, CommunityRoutes.key("u" + i, "r" + i, "1"));
        }
    }

    @Test
    public void replyWithoutCodeIsAFailureNotASuccess() throws Exception {
        server.route("/rank/fighting", (s, path, p) -> "{\"status\":0}");
        openCommunity();
        RankFragment rank = (RankFragment) home.pagerAdapter.getItem(0);
        await(() -> rank.battleAdapter != null);
        LoadingStateView overlay = field(rank.battleAdapter, "loadMoreView");
        await(() -> retryButton(overlay) != null);
        assertEquals(0, rank.battleAdapter.items.size());
    }

    @Test
    public void unreadableReplyOffersRetryAndPageOneReloadsDoNotDuplicate() throws Exception {
        server.route("/follow/rank", (s, path, p) -> "<html>bad gateway</html>");
        openCommunity();
        CommunityNavigator.open(CommunityMainFragment.class, FollowRankFragment.newInstance());
        await(() -> top() instanceof FollowRankFragment);
        FollowRankFragment ranks = (FollowRankFragment) top();
        LoadingStateView overlay = field(ranks, "loadingHelper");
        await(() -> retryButton(overlay) != null);

        CommunityRoutes.register(server);
        retryButton(overlay).performClick();
        // the list on screen shows its footer, which loads page 2
        await(() -> ranks.adapter.items.size() == 12);
        // a tap on the footer row opens nothing
        ranks.adapter.setLoadMoreEnabled(true);
        ranks.onItemClick(null, null, 12, 12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ranks, top());
        ranks.adapter.setLoadMoreEnabled(false);
        int before = server.hits("/follow/rank").size();
        ranks.adapter.refresh();
        await(() -> server.hits("/follow/rank").size() > before && overlay.getVisibility() == android.view.View.GONE);
        java.util.Set<String> ids = new java.util.HashSet<String>();
        for (Object o : ranks.adapter.items) {
            ids.add(((com.bralaro.sdks.game.community.model.RankData) o).userId);
        }
        assertEquals(ranks.adapter.items.size(), ids.size());
        layout();
        assertEquals(ranks, top());
    }

    @Test
    public void unreadCountStaysRightOnRefreshWhenTheServerGivesNone() throws Exception {
        server.list(CommunityRoutes.MESSAGES).add(CommunityRoutes.message(81, ME, "activity", 0, null, "a", null, 10));
        server.list(CommunityRoutes.MESSAGES).add(CommunityRoutes.message(82, ME, "activity", 0, null, "b", null, 9));
        server.route("/message/activity", (s, path, p) -> {
            JSONObject reply = new JSONObject(CommunityRoutes.messages(s, p, "activity"));
            reply.getJSONObject("data").remove("unread");
            return reply.toString();
        });
        openCommunity();
        CommunityNavigator.open(CommunityMainFragment.class, MessageFragment.newInstance());
        await(() -> top() instanceof MessageFragment && ((MessageFragment) top()).personalAdapter.items.size() == 2);
        MessageFragment inbox = (MessageFragment) top();
        assertEquals("Personal(2/2)", inbox.personalTab.getText().toString());
        server.list(CommunityRoutes.MESSAGES).add(CommunityRoutes.message(83, ME, "activity", 0, null, "c", null, 8));
        swipe(field(inbox.personalAdapter, "refreshLayout"));
        await(() -> inbox.personalAdapter.items.size() == 3);
        assertEquals("Personal(3/3)", inbox.personalTab.getText().toString());
        assertNotNull(inbox.personalAdapter.getView(0, null, new ListView(window)));
    }
}
