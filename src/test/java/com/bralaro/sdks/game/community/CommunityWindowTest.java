/*
 * Checks the shell of the community window. With the default config it has three pages behind a
 * bottom tab bar, a back button for pushed pages, and a close button. With topicType 2 it has the
 * forum page only, and no tab bar.
 */
package com.bralaro.sdks.game.community;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.bralaro.account.MobUserManager;
import com.norretro.floatmenu.FloatMenuManager;

import standin.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityWindowTest extends CommunityTestBase {

    @Test
    public void opensFromFloatMenuWithTabsOfTopicTypeBackPopsAndCloseEnds() {
        // Opens the window the way the float menu does. openCommunity then builds the activity
        // from the intent that was fired.
        FloatMenuManager.getInstance(game).openCommunityView();
        openCommunity();
        View root = home.getView();
        // topicType 1: rank, topic and profile pages under three tabs
        assertEquals(3, home.pagerAdapter.getCount());
        assertTrue(home.pagerAdapter.getItem(0) instanceof RankFragment);
        assertTrue(home.pagerAdapter.getItem(1) instanceof CommunityTopicFragment);
        assertEquals(View.VISIBLE, view(root, "bottom_tab").getVisibility());
        view(root, "radio_topic").performClick();
        // radio_topic selects pager page 1 and radio_interest page 2.
        assertEquals(1, home.viewPager.getCurrentItem());
        view(root, "radio_interest").performClick();
        assertEquals(2, home.viewPager.getCurrentItem());

        // a page opened over home shows the back button; back pops it
        CommunityNavigator.open(CommunityMainFragment.class, FollowRankFragment.newInstance());
        await(() -> top() instanceof FollowRankFragment);
        assertEquals(View.VISIBLE, view(root, "back_btn").getVisibility());
        view(root, "back_btn").performClick();
        await(() -> top() == null);
        assertEquals(View.GONE, view(root, "back_btn").getVisibility());

        view(root, "close_btn").performClick();
        // Close finishes the activity instead of popping pages.
        assertTrue(window.isFinishing());
    }

    @Test
    public void topicTypeTwoShowsOnlyTheForumWithoutTabs() throws Exception {
        server.config.put("topicType", 2);
        // The config is changed after startup, so the URLs are requested again. The window is
        // built only once topicType 2 has been read.
        MobUserManager.getInstance().requestUrls();
        TestUtil.idleUntil(() -> MobUserManager.getInstance().getTopicType() == 2);
        openCommunity();
        assertEquals(1, home.pagerAdapter.getCount());
        assertTrue(home.pagerAdapter.getItem(0) instanceof CommunityTopicFragment);
        assertEquals(View.GONE, view(home.getView(), "bottom_tab").getVisibility());
        assertNull(top());
    }
}
