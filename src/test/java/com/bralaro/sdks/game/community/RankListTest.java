package com.bralaro.sdks.game.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.norretro.view.LoadingStateView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CommunityRoutes;

@RunWith(RobolectricTestRunner.class)
public class RankListTest extends CommunityTestBase {

    @Override
    protected void configure() throws Exception {
        server.config.put("rankType", 0);
        addRoles(12);
        server.list(CommunityRoutes.RANK_NOTES).add(new JSONObject().put("rank", "fighting")
                .put("subject", "Season rules").put("content", "<b>Top 10</b> win prizes"));
    }

    @Test
    public void battleRankPagesByTenShowsOwnRankNoteAndRefreshesBySwipe() throws Exception {
        openCommunity();
        RankFragment rank = (RankFragment) home.pagerAdapter.getItem(0);
        await(() -> rank.battleAdapter.items.size() == 10);
        assertEquals("1", server.hits("/rank/fighting").get(0).params.get("current"));
        assertEquals("10", server.hits("/rank/fighting").get(0).params.get("per_page"));
        assertEquals("Role2", ((com.bralaro.sdks.game.community.model.RankData) rank.battleAdapter.items.get(0)).roleName);
        assertEquals("Your rank: 13", rank.selfRankView.getText().toString());

        // the load-more footer comes into view: page 2
        assertTrue(rank.battleAdapter.isLoadMoreEnabled());
        rank.battleAdapter.getView(10, null, new ListView(window));
        await(() -> rank.battleAdapter.items.size() == 13);
        assertEquals("2", server.hits("/rank/fighting").get(1).params.get("current"));
        assertFalse(rank.battleAdapter.isLoadMoreEnabled());

        // the rule note of the battle rank
        View note = view(rank.getView(), "rank_note_btn");
        assertEquals(View.VISIBLE, note.getVisibility());
        note.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RankNoteDialog);
        assertEquals("Season rules", text(dialog.getWindow().getDecorView(), "note_title"));
        assertEquals("Top 10 win prizes", text(dialog.getWindow().getDecorView(), "note_content"));

        // pull to refresh reloads page 1 in place of the list
        swipe(field(rank.battleAdapter, "refreshLayout"));
        await(() -> server.hits("/rank/fighting").size() == 3 && rank.battleAdapter.items.size() == 10);
    }

    @Test
    public void failedWealthLoadOffersRetry() throws Exception {
        server.failNext("/rank/money", 500);
        openCommunity();
        RankFragment rank = (RankFragment) home.pagerAdapter.getItem(0);
        view(rank.getView(), "tab_wealth").performClick();
        assertEquals(1, rank.viewPager.getCurrentItem());
        LoadingStateView overlay = field(rank.wealthAdapter, "loadMoreView");
        await(() -> retryButton(overlay) != null);
        assertEquals(0, rank.wealthAdapter.items.size());

        retryButton(overlay).performClick();
        await(() -> rank.wealthAdapter.items.size() == 10);
        assertEquals(View.GONE, overlay.getVisibility());
        assertNotNull(rank.wealthAdapter.getCurrentUserId());
    }
}
