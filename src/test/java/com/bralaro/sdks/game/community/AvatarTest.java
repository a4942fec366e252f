/*
 * Tests the community avatar flow on CommunityTestBase with two extra roles. The first test grants
 * read permission, puts one 600x400 picture in the picture store, picks it from the grid dialog,
 * and answers the crop Intent with a 320x320 file. It then checks the photo view, the multipart
 * upload, the stored avatar URL, the removed crop file and the player's rank row. The second test
 * checks that the permission prompt is not repeated while the window lacks focus, that a later
 * grant opens the picker, and that a refusal ends the pick.
 */
package com.bralaro.sdks.game.community;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.community.model.RankData;
import com.bralaro.sdks.picker.FullScreenDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.CommunityRoutes;
import standin.Hit;
import standin.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest extends CommunityTestBase {

    @Override
    protected void configure() {
        // Two extra roles plus the player give the rank list 3 rows, and the player's own row is
        // at index 2.
        addRoles(2);
    }

    @Test
    public void pickCropUploadAndTheNewAvatarReachesProfileAndRankRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the photo click goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openCommunity();
        // A single picture in the store gives the grid exactly one item.
        pictureStore(picture(cacheFile("photo.png"), 600, 400));
        RankFragment rank = (RankFragment) home.pagerAdapter.getItem(0);
        // The rank list is loaded before switching tabs so its row for u1 can be checked after the
        // upload.
        await(() -> rank.battleAdapter.items.size() == 3);
        view(home.getView(), "radio_interest").performClick();
        CommunityInterestFragment me = (CommunityInterestFragment) home.pagerAdapter.getItem(2);
        // firstLoad turns false once the tab's first load has finished.
        await(() -> me.getView() != null && !me.firstLoad);

        view(me.getView(), "user_photo").performClick();
        layout();
        GridView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class, g -> true);
        assertEquals(1, grid.getAdapter().getCount());
        // Picking item 0 closes the grid dialog and starts the crop for a result.
        grid.performItemClick(null, 0, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the system crop gets the picture and writes a 320x320 square
        ShadowActivity.IntentForResult crop = shadowOf(window).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(320, crop.intent.getIntExtra("outputX", 0));
        // Writes a 320x320 picture where the crop Intent's output points, then delivers RESULT_OK
        // so the fragment reads that file.
        File cropFile = picture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()), 320, 320);
        shadowOf(window).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        ImageView photo = (ImageView) view(me.getView(), "user_photo");
        // A width of 320 shows the cropped file, not the 600x400 original, is displayed.
        assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // The avatar URL is stored per user, role and "1" once the upload reply arrives.
        await(() -> InstallConfig.getAvatar(app, "u1", "r1", "1") != null);
        Hit upload = server.hits("/user/avatar").get(0);
        assertTrue(upload.headers.get("content-type").startsWith("multipart/form-data"));
        // ISO_8859_1 maps each byte to one char, so binary image bytes do not break the text
        // search of the multipart body.
        assertTrue(new String(upload.body, StandardCharsets.ISO_8859_1).contains("name=\"file\"; filename="));
        String url = InstallConfig.getAvatar(app, "u1", "r1", "1");
        assertEquals(url, server.list(CommunityRoutes.ROLES).get(0).optString("avatar"));
        // The crop file is removed after the upload.
        assertFalse(cropFile.exists());

        // the player's rank row takes the new photo
        RankData mine = (RankData) rank.battleAdapter.items.get(2);
        assertEquals("u1", mine.userId);
        // The rank row takes the new URL later, so the test waits for it.
        await(() -> url.equals(mine.photoUrl));
    }

    @Test
    public void photoWithoutReadPermissionAsksOnceThenWaitsForTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        openCommunity();
        view(home.getView(), "radio_interest").performClick();
        CommunityInterestFragment me = (CommunityInterestFragment) home.pagerAdapter.getItem(2);
        await(() -> me.getView() != null && !me.firstLoad);

        // while the prompt is in front (the window has no focus) it is not asked again; a grant opens the picker
        view(me.getView(), "user_photo").performClick();
        assertNotNull(shadowOf(window).getLastRequestedPermission());
        // Clears the recorded request so that a second prompt would show up. Three seconds without
        // focus bring none.
        TestUtil.setField(ShadowActivity.class, shadowOf(window), "lastRequestedPermission", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(window).getLastRequestedPermission());
        // A grant while the prompt is up opens the picker within a second, with no new click.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof FullScreenDialog && picker.isShowing());
        picker.dismiss();

        // refused: the window is back in front without it, and the pick ends
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        view(me.getView(), "user_photo").performClick();
        window.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(picker, ShadowDialog.getLatestDialog());
    }
}
