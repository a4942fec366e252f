/*
 * Tests the rank tab. The battle rank loads ten rows per page with a load-more footer, shows the
 * player's own rank, opens a rule note, and reloads page 1 on refresh. The wealth rank starts from
 * a failed load and retries. Following a role from its rank row and unfollowing on its profile
 * both change the server, and CommunityDataCache carries the change back to the rank row. A reload
 * that finds no ranks empties the list.
 */
package com.bralaro.sdks.game.community;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.bralaro.sdks.game.community.model.RankData;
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
        // Set before the SDK starts, so setUp's wait for a matching rank type sees 0.
        server.config.put("rankType", 0);
        // Twelve roles plus Me make 13 ranked roles. Role2 has the highest power and Me the
        // lowest, hence "Your rank: 13".
        addRoles(12);
        // The content's bold tags must not show in the dialog, which displays it as "Top 10 win
        // prizes".
        server.list(CommunityRoutes.RANK_NOTES).add(new JSONObject().put("rank", "fighting")
                .put("subject", "Season rules").put("content", "<b>Top 10</b> win prizes"));
    }

    @Test
    public void battleRankPagesByTenShowsOwnRankNoteRefreshesAndAFailedWealthLoadRetries() throws Exception {
        // The first wealth request fails, so the wealth tab starts empty, with its retry button
        // showing.
        server.failNext("/rank/money", 500);
        openCommunity();
        RankFragment rank = (RankFragment) home.pagerAdapter.getItem(0);
        await(() -> rank.battleAdapter.items.size() == 10);
        assertEquals("1", server.hits("/rank/fighting").get(0).params.get("current"));
        assertEquals("Role2", ((RankData) rank.battleAdapter.items.get(0)).roleName);
        assertEquals("Your rank: 13", rank.selfRankView.getText().toString());

        // the load-more footer comes into view: page 2
        assertTrue(rank.battleAdapter.isLoadMoreEnabled());
        // Position 10 is the footer. Drawing it fetches page 2, bringing the list to 13 rows and
        // switching load-more off.
        rank.battleAdapter.getView(10, null, new ListView(window));
        await(() -> rank.battleAdapter.items.size() == 13);
        assertEquals("2", server.hits("/rank/fighting").get(1).params.get("current"));
        assertFalse(rank.battleAdapter.isLoadMoreEnabled());
        // the player's own row has no follow button
        assertEquals(View.GONE, view(rank.battleAdapter.getView(12, null, new ListView(window)), "follow_btn").getVisibility());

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
        // The third hit is the refresh of page 1. The list goes back to 10 rows, so the refresh
        // replaces rows instead of appending them.
        await(() -> server.hits("/rank/fighting").size() == 3 && rank.battleAdapter.items.size() == 10);

        view(rank.getView(), "tab_wealth").performClick();
        assertEquals(1, rank.viewPager.getCurrentItem());
        LoadingStateView overlay = field(rank.wealthAdapter, "loadMoreView");
        assertEquals(0, rank.wealthAdapter.items.size());
        retryButton(overlay).performClick();
        await(() -> rank.wealthAdapter.items.size() == 10);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void followFromRankRowThenUnfollowOnProfileReachesTheRankList() throws Exception {
        // The first follow request fails, so the first tap must leave the row unchanged.
        server.failNext("/user/role_follow_create", 500);
        openCommunity();
        RankFragment rank = (RankFragment) home.pagerAdapter.getItem(0);
        await(() -> rank.battleAdapter.items.size() >= 10);
        RankData role2 = (RankData) rank.battleAdapter.items.get(0);
        ListView list = new ListView(window);
        View row = rank.battleAdapter.getView(0, null, list);
        assertEquals("Follow", text(row, "follow_btn"));

        // a failed follow changes nothing; the next one goes through
        LoadingStateView overlay = field(rank.battleAdapter, "loadMoreView");
        view(row, "follow_click_view").performClick();
        // Waits for the failed request and for the overlay to hide before checking that nothing
        // changed.
        await(() -> server.hits("/user/role_follow_create").size() == 1 && overlay.getVisibility() == View.GONE);
        assertFalse(role2.followed);
        view(row, "follow_click_view").performClick();
        await(() -> role2.followed);
        assertEquals(1, role2.followCount);
        // The follow request names the followed role by its user id.
        assertEquals("u2", server.hits("/user/role_follow_create").get(1).params.get("following_user_id"));
        assertEquals(1, server.list(CommunityRoutes.FOLLOWS).size());
        row = rank.battleAdapter.getView(0, null, list);
        assertEquals("Unfollow", text(row, "follow_btn"));

        // the row opens the role's profile, which knows the follow
        row.performClick();
        // A non-empty followText shows that the profile has loaded its follow state.
        await(() -> top() instanceof CommunityInterestFragment
                && ((CommunityInterestFragment) top()).followText.getText().length() > 0);
        CommunityInterestFragment profile = (CommunityInterestFragment) top();
        assertEquals("Role2", text(profile.getView(), "role_name"));
        assertEquals("Unfollow", profile.followText.getText().toString());
        assertEquals("(1Follow)", profile.followCountView.getText().toString());

        view(profile.getView(), "follow_btn").performClick();
        await(() -> !profile.followed);
        assertEquals("Follow", profile.followText.getText().toString());
        assertEquals("(0Follow)", profile.followCountView.getText().toString());
        assertTrue(server.list(CommunityRoutes.FOLLOWS).isEmpty());
        // the rank list hears it through CommunityDataCache, down to a count of 0
        await(() -> !role2.followed && role2.followCount == 0);
    }

    @Test
    public void aReloadThatFindsNoRanksEmptiesTheList() throws Exception {
        // Leaves ROLES holding Me, u2 and u3, so the first load shows three ranks.
        server.list(CommunityRoutes.ROLES).subList(3, 13).clear();
        openCommunity();
        RankFragment rank = (RankFragment) home.pagerAdapter.getItem(0);
        await(() -> rank.battleAdapter.items.size() == 3);
        int[] told = changes(rank.battleAdapter);
        server.list(CommunityRoutes.ROLES).clear();
        swipe(field(rank.battleAdapter, "refreshLayout"));
        await(() -> rank.battleAdapter.items.isEmpty());
        // The empty reload must clear the rows and notify the adapter's observers exactly once.
        assertEquals(1, told[0]);
    }
}
