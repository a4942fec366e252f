package com.bralaro.sdks.game.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.community.model.RankData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.CommunityRoutes;
import standin.Hit;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest extends CommunityTestBase {

    /** The device's picture store (MediaStore's "media" provider) with the pictures a test puts there. */
    public static class Pictures extends ContentProvider {
        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            for (String p : paths) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    static File picture(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        return picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), w, h, format);
    }

    static File picture(File f, int w, int h, Bitmap.CompressFormat format) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(format, 100, out);
        }
        return f;
    }

    /** Grid of the picker dialog shown last. */
    static GridView pickerGrid() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView());
    }

    static GridView find(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = find(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    @Override
    protected void configure() {
        addRoles(2);
    }

    @Test
    public void pickCropUploadAndTheNewAvatarReachesProfileAndRankRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Pictures.paths.clear();
        Pictures.paths.add(picture("photo.png", 600, 400, Bitmap.CompressFormat.PNG).getAbsolutePath());
        Robolectric.setupContentProvider(Pictures.class, "media");
        openCommunity();
        RankFragment rank = (RankFragment) home.pagerAdapter.getItem(0);
        await(() -> rank.battleAdapter.items.size() == 3);
        view(home.getView(), "radio_interest").performClick();
        CommunityInterestFragment me = (CommunityInterestFragment) home.pagerAdapter.getItem(2);
        await(() -> me.getView() != null && !me.firstLoad);

        view(me.getView(), "user_photo").performClick();
        layout();
        GridView grid = pickerGrid();
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the system crop gets the picture and writes a 320x320 square
        ShadowActivity.IntentForResult crop = shadowOf(window).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(320, crop.intent.getIntExtra("outputX", 0));
        File cropFile = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        picture(cropFile, 320, 320, Bitmap.CompressFormat.PNG);
        shadowOf(window).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ImageView photo = (ImageView) view(me.getView(), "user_photo");
        assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        await(() -> InstallConfig.getAvatar(app, "u1", "r1", "1") != null);
        Hit upload = server.hits("/user/avatar").get(0);
        assertTrue(upload.headers.get("content-type").startsWith("multipart/form-data"));
        assertTrue(new String(upload.body, StandardCharsets.ISO_8859_1).contains("name=\"file\"; filename="));
        String url = InstallConfig.getAvatar(app, "u1", "r1", "1");
        assertEquals(url, server.list(CommunityRoutes.ROLES).get(0).optString("avatar"));
        assertFalse(cropFile.exists());

        // the rank row of the player takes the new photo
        RankData mine = (RankData) rank.battleAdapter.items.get(2);
        assertEquals("u1", mine.userId);
        await(() -> url.equals(mine.photoUrl));
        // and the profile loads it from the server next time
        int loads = server.hits("/follow/all").size();
        me.refresh();
        await(() -> server.hits("/follow/all").size() == loads + 1 && !me.loading);
    }
}
