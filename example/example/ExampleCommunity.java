package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.InstallConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.MVMainActivity;
import com.bralaro.sdks.game.community.CommunityInterestFragment;
import com.bralaro.sdks.game.community.CommunityMainFragment;
import com.bralaro.sdks.game.community.CommunityTestBase;
import com.bralaro.sdks.game.community.MessageFragment;
import com.bralaro.sdks.game.community.RankFragment;
import com.bralaro.sdks.game.community.model.RankData;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.CommunityRoutes;
import standin.GameServer;
import standin.TestUtil;

/**
 * The example's community part, as a player would go: open the community, follow a player from the
 * battle rank, open their profile, change the avatar, and read and delete a message.
 */
final class ExampleCommunity {
    private static MVMainActivity window;

    private ExampleCommunity() {
    }

    static void run(ExampleGameActivity game, GameServer server) throws Exception {
        MobUser user = MobUserManager.getInstance().getCurrentUser();
        if (user == null) { // no login step ran
            MobUserManager.getInstance().setCurrentUser(user = new MobUser(new JSONObject().put("status", 1)
                    .put("data", new JSONObject().put("userid", "example-user").put("token", "t"))));
        }
        // the game tells the SDK which role is playing
        user.setRoleId("r1");
        user.setRoleName("Hero");
        user.setServerId("1");
        user.setServerName("S1");
        user.setLevel(30);
        String me = CommunityRoutes.key(user.getUserid(), "r1", "1");
        server.list(CommunityRoutes.ROLES).add(CommunityRoutes.role(user.getUserid(), "r1", "1", "Hero", 30, 900, 50));
        JSONObject knight = CommunityRoutes.role("u2", "r2", "1", "Knight", 40, 5000, 800);
        server.list(CommunityRoutes.ROLES).add(knight);
        server.list(CommunityRoutes.ROLES).add(CommunityRoutes.role("u3", "r3", "1", "Archer", 35, 3000, 300));
        server.list(CommunityRoutes.MESSAGES).add(CommunityRoutes.message(501, me, "activity", 0, null,
                "Welcome to the forum", null, System.currentTimeMillis() / 1000 - 120));

        BralaRoSDK.getInstance().popCommunityView();
        Intent intent; // the window the SDK asked for (earlier parts may have left theirs queued)
        do {
            intent = shadowOf(BralaRoSDK.getInstance().getActivity()).getNextStartedActivity();
        } while (!"Community".equals(intent.getStringExtra("winType")));
        window = Robolectric.buildActivity(MVMainActivity.class, intent).setup().visible().get();
        CommunityMainFragment home = (CommunityMainFragment) window.getSupportFragmentManager().getFragments().get(0);
        RankFragment rank = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof RankFragment) {
                rank = (RankFragment) f;
            }
        }
        ListView battle = (ListView) find(rank.getView(), "list_view");
        await(() -> battle.getAdapter() != null && battle.getAdapter().getCount() >= 3);
        System.out.println("example: community open, battle rank: " + names(battle));

        // follow the first player
        View row = battle.getAdapter().getView(0, null, battle);
        RankData first = (RankData) battle.getAdapter().getItem(0);
        find(row, "follow_click_view").performClick();
        await(() -> first.followed);
        System.out.println("example: followed " + first.roleName + ", followers now " + first.followCount);
        screenshot(new File("target/example-community.png"));

        // their profile
        row.performClick();
        await(() -> top(home) instanceof CommunityInterestFragment
                && !((CommunityInterestFragment) top(home)).isBusy() && text(top(home).getView(), "follow_text").length() > 0);
        System.out.println("example: profile of " + text(top(home).getView(), "role_name") + " "
                + text(top(home).getView(), "follow_text") + " " + text(top(home).getView(), "follow_count"));
        home.onBackPressed();

        // change the avatar on the own profile: pick a picture, the system crop writes it, the upload follows
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CommunityTestBase.Pictures.paths.clear();
        CommunityTestBase.Pictures.paths.add(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png")).getAbsolutePath());
        Robolectric.setupContentProvider(CommunityTestBase.Pictures.class, "media");
        find(home.getView(), "radio_interest").performClick();
        await(() -> home.getChildFragmentManager().getFragments().size() >= 3);
        Fragment mine = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityInterestFragment && f.getArguments() == null) {
                mine = f;
            }
        }
        View profile = mine.getView();
        find(profile, "user_photo").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult crop = shadowOf(window).getNextStartedActivityForResult();
        picture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(window).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        String uid = user.getUserid();
        await(() -> InstallConfig.getAvatar(game, uid, "r1", "1") != null);
        System.out.println("example: avatar uploaded: " + InstallConfig.getAvatar(game, uid, "r1", "1"));

        // read and delete a message
        find(profile, "all_message").performClick();
        await(() -> top(home) instanceof MessageFragment && find(top(home).getView(), "list_view") != null);
        View inbox = top(home).getView();
        ListView personal = (ListView) find(inbox, "list_view");
        await(() -> personal.getAdapter() != null && personal.getAdapter().getCount() >= 1);
        System.out.println("example: inbox " + text(inbox, "tab_personal"));
        View message = personal.getAdapter().getView(0, null, personal);
        message.performClick();
        System.out.println("example: message read, inbox " + text(inbox, "tab_personal"));
        find(personal.getAdapter().getView(0, null, personal), "select_click_view").performClick();
        find(inbox, "delete_btn").performClick();
        await(() -> server.hits("/message/delete").size() == 1 && personal.getAdapter().getCount() == 0);
        System.out.println("example: message deleted, " + server.list(CommunityRoutes.MESSAGES).size() + " left on the server");
        window.finish();
    }

    /** The community window as it is drawn. */
    private static void screenshot(File file) throws Exception {
        View decor = window.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("example: screen written to " + file.getPath());
    }

    private static Fragment top(CommunityMainFragment home) {
        return home.getChildFragmentManager().findFragmentById(home.getContentLayoutId());
    }

    private static void await(BooleanSupplier condition) {
        TestUtil.idleUntil(() -> {
            View decor = window.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            return condition.getAsBoolean();
        });
    }

    private static View find(View root, String id) {
        return root.findViewById(ResourceUtil.getViewId(id));
    }

    private static String text(View root, String id) {
        return String.valueOf(((android.widget.TextView) find(root, id)).getText());
    }

    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RankData) {
                sb.append(i + 1).append(". ").append(((RankData) item).roleName).append("  ");
            }
        }
        return sb.toString().trim();
    }

    private static File picture(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff8844cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
