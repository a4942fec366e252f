package com.bralaro.sdks.game.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.bralaro.sdks.game.community.model.RankData;
import com.norretro.view.LoadingStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CommunityRoutes;

@RunWith(RobolectricTestRunner.class)
public class FollowTest extends CommunityTestBase {

    @Override
    protected void configure() {
        addRoles(3);
    }

    @Test
    public void followFromRankRowThenUnfollowOnProfileReachesTheRankList() {
        openCommunity();
        RankFragment rank = (RankFragment) home.pagerAdapter.getItem(0);
        await(() -> rank.battleAdapter.items.size() == 4);
        RankData role2 = (RankData) rank.battleAdapter.items.get(0);
        ListView list = new ListView(window);
        View row = rank.battleAdapter.getView(0, null, list);
        assertEquals("Follow", text(row, "follow_btn"));

        view(row, "follow_click_view").performClick();
        await(() -> role2.followed);
        assertEquals(1, role2.followCount);
        assertEquals("u2", server.hits("/user/role_follow_create").get(0).params.get("following_user_id"));
        assertEquals(1, server.list(CommunityRoutes.FOLLOWS).size());
        row = rank.battleAdapter.getView(0, null, list);
        assertEquals("Unfollow", text(row, "follow_btn"));

        // the row opens the role's profile, which knows the follow
        row.performClick();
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
    public void ownRowHasNoFollowButtonAndAFailedFollowChangesNothing() throws Exception {
        server.failNext("/user/role_follow_create", 500);
        openCommunity();
        RankFragment rank = (RankFragment) home.pagerAdapter.getItem(0);
        await(() -> rank.battleAdapter.items.size() == 4);
        ListView list = new ListView(window);
        assertEquals(View.GONE, view(rank.battleAdapter.getView(3, null, list), "follow_btn").getVisibility());

        RankData role2 = (RankData) rank.battleAdapter.items.get(0);
        LoadingStateView overlay = field(rank.battleAdapter, "loadMoreView");
        view(rank.battleAdapter.getView(0, null, list), "follow_click_view").performClick();
        await(() -> server.hits("/user/role_follow_create").size() == 1
                && overlay.getVisibility() == View.GONE);
        assertEquals(false, role2.followed);
        assertEquals(0, role2.followCount);
    }
}
