/*
 * Checks how the community lists treat bad replies. A JSON reply with a status but no code counts
 * as a failure: it shows retry and leaves the list empty. An unreadable reply also offers retry.
 * After the normal routes are restored, a page-one reload does not duplicate rows. configure adds
 * 12 roles, and ME follows u2 through u13, so the follow rank holds 12 entries.
 */
package com.bralaro.sdks.game.community;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norretro.view.LoadingStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CommunityRoutes;

@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest extends CommunityTestBase {

    @Override
    protected void configure() throws Exception {
        addRoles(12);
        // The loop runs 2 to 13 inclusive, which makes 12 follows to match addRoles(12).
        for (int i = 2; i <= 13; i++) {
            follow(ME, CommunityRoutes.key("u" + i, "r" + i, "1"));
        }
    }

    @Test
    public void replyWithoutCodeIsAFailureNotASuccess() throws Exception {
        // This reply carries a status but no code field.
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

        // Registering the normal routes replaces the bad reply, so the retry succeeds.
        CommunityRoutes.register(server);
        retryButton(overlay).performClick();
        // the list on screen shows its footer, which loads page 2
        await(() -> ranks.adapter.items.size() == 12);
        // a tap on the footer row opens nothing
        ranks.adapter.setLoadMoreEnabled(true);
        // With 12 items and load-more on, position 12 is the footer row. Clicking it leaves the
        // same fragment on top.
        ranks.onItemClick(null, null, 12, 12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ranks, top());
        ranks.adapter.setLoadMoreEnabled(false);
        int before = server.hits("/follow/rank").size();
        // refresh loads page 1 again. The test waits for a new request and for the overlay to
        // hide.
        ranks.adapter.refresh();
        await(() -> server.hits("/follow/rank").size() > before && overlay.getVisibility() == android.view.View.GONE);
        // The count of distinct userIds equals the size of the list, so the reload added no
        // duplicates.
        assertEquals(ranks.adapter.items.size(), ranks.adapter.items.stream()
                .map(o -> ((com.bralaro.sdks.game.community.model.RankData) o).userId).distinct().count());
        layout();
        assertEquals(ranks, top());
    }
}
