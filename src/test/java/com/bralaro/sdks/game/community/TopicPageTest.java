/*
 * Drives the community pages through a Robolectric activity, checking the forum page's loaded URL,
 * the JavaScript bridges that step back or return home, and the picture picker. The pager, the
 * navigator stack reached through top(), and the fragments' public fields serve as probes. Each
 * step waits with await() for the main thread to reach a state before it inspects that state. The
 * second test builds one large and one small picture and checks that only the large one is
 * re-encoded into the work folder. The small one must reach the page byte for byte.
 */
package com.bralaro.sdks.game.community;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TopicPageTest extends CommunityTestBase {

    @Test
    public void forumPageWithBackAndHomeBridges() {
        openCommunity();
        // The forum is the pager's second item, index 1, so this reads the same fragment instance
        // the home page shows.
        CommunityTopicFragment forum = (CommunityTopicFragment) home.pagerAdapter.getItem(1);
        await(() -> forum.webView != null);
        String url = shadowOf(forum.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/forum?"));
        // The player's user, role and server ids must reach the web page in the query string.
        assertTrue(url, url.contains("user_id=u1") && url.contains("role_id=r1") && url.contains("server_id=1"));

        CommunityNavigator.push(CommunityTopicFragment.newInstance("7"));
        await(() -> top() instanceof CommunityTopicFragment);
        CommunityNavigator.push(CommunityTopicFragment.newInstance("8"));
        // Waiting on the topic_id argument is needed because after the first push top() is already
        // a topic fragment, so an instanceof check alone would pass before page "8" is on top.
        await(() -> top() != null && "8".equals(top().getArguments().getString("topic_id")));
        CommunityTopicFragment eight = (CommunityTopicFragment) top();
        assertTrue(shadowOf(eight.webView).getLastLoadedUrl().contains("/forum/topic?"));

        // the page's back steps one page back, its home returns to the community home
        ((CommunityTopicFragment.WebBackInterface) shadowOf(eight.webView).getJavascriptInterface("WebBack")).back();
        // After back, page "7" must be on top, which shows that back pops one page and not the
        // whole stack.
        await(() -> top() != null && "7".equals(top().getArguments().getString("topic_id")));
        CommunityTopicFragment seven = (CommunityTopicFragment) top();
        ((CommunityTopicFragment.WebHomeInterface) shadowOf(seven.webView).getJavascriptInterface("WebHome")).home();
        // A null top means the navigator stack is empty again, leaving only the community home.
        await(() -> top() == null);
    }

    @Test
    public void picturesForAPostAreShrunkWhenLargeAndHandedToThePage() throws Exception {
        File big = picture(cacheFile("big.png"), 2600, 2000);
        File small = picture(cacheFile("small.png"), 8, 8);
        // The limit sits above the small file's size and is at least 300 bytes, so the small
        // picture passes as it is while the large one must be shrunk; with an 80-byte small file,
        // for example, the limit is 300.
        int limit = (int) Math.max(small.length() + 1, 300);
        assertTrue(big.length() > limit);
        openCommunity();
        pictureStore(big, small);
        view(home.getView(), "radio_topic").performClick();
        CommunityTopicFragment forum = (CommunityTopicFragment) home.pagerAdapter.getItem(1);
        await(() -> forum.webView != null);

        ((CommunityTopicFragment.WebImageInterface) shadowOf(forum.webView).getJavascriptInterface("WebImage")).pick(3, limit);
        // Running the main looper lets the picker dialog be built before the grid is searched.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = find(forum.imagePicker, GridView.class, g -> true);
        // Both grid items are selected before Done is pressed.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        find(forum.imagePicker, Button.class, b -> "Done".contentEquals(b.getText())).performClick();

        // Both conditions are needed: the picker closes before compression ends, and the URL check
        // below only holds once compression has finished.
        await(() -> forum.imagePicker == null && !forum.compressing);
        assertEquals(1, forum.pickCount);
        // the small picture goes to the page as it is
        assertEquals("javascript:onImagePicked('data:image/jpeg;base64,"
                        + Base64.encodeToString(Files.readAllBytes(small.toPath()), Base64.NO_WRAP) + "')",
                shadowOf(forum.webView).getLastLoadedUrl());
        // the large one went as a shrunk copy; the original is untouched
        File base = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // The work folder lives in the external cache when there is one and otherwise in the
        // internal cache.
        File[] work = new File(base != null ? base : RuntimeEnvironment.getApplication().getCacheDir(), "vsgm_images").listFiles();
        // Only the large picture leaves a work copy; the small one is sent without one.
        assertEquals(1, work.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reading only the bounds checks the copy's size without decoding its pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(work[0].getAbsolutePath(), o);
        assertTrue(o.outWidth <= 1280 && o.outHeight <= 1280 && o.outWidth > 0);
        assertTrue(big.exists());
    }
}
