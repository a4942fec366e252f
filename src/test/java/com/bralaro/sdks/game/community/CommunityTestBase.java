/*
 * Gives every community test the same starting state. That state is a freshly started GameServer
 * holding the player's role, a game activity started through TestUtil, and a current MobUser built
 * from JSON for that same role. Subclasses seed extra server data by overriding configure. setUp
 * calls it after the first role is added and before the SDK starts, so the data is in place for
 * the very first request. openCommunity builds the community activity from the intent the SDK
 * fires and lays it out at 720x1280. await repeats that layout on every poll, so lists filled
 * asynchronously still get rows and footers. The static helpers find views, count adapter
 * notifications, reach private fields and feed a picture provider.
 */
package com.bralaro.sdks.game.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.MVMainActivity;
import com.bralaro.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.CommunityRoutes;
import standin.GameServer;
import standin.TestUtil;

/**
 * Shared set-up of the community tests: the stand-in server with roles, the game started and logged
 * in as u1/r1/1 ("Me"), and the community window opened the way the float menu does.
 */
public abstract class CommunityTestBase {
    /**
     * Key of the logged-in role. Subclasses pass it as follower, message owner or topic author, so
     * the server data belongs to the current user.
     */
    static final String ME = CommunityRoutes.key("u1", "r1", "1");
    protected GameServer server;
    protected Activity game;
    protected MVMainActivity window;
    protected CommunityMainFragment home;

    @Before
    public void setUp() throws Exception {
        // CommunityDataCache keeps these lists in static fields. They would otherwise keep cached
        // data and listeners from an earlier test's fragments, so they are cleared by reflection
        // before each test.
        for (String name : new String[]{"entries", "listeners"}) {
            TestUtil.<List<?>>field(CommunityDataCache.class, null, name).clear();
        }
        server = new GameServer().start();
        // Level 30, power 500 and gold 10 match the MobUser data set below, so the server's row
        // for Me agrees with the local user.
        server.list(CommunityRoutes.ROLES).add(CommunityRoutes.role("u1", "r1", "1", "Me", 30, 500, 10));
        configure();
        game = TestUtil.startSdk(server, TestUtil.LISTENER);
        // Waits until the SDK's config request has been applied, meaning the forum URL is known
        // and the rank type equals the server's configured value. Only then do community requests
        // go to the right routes.
        TestUtil.idleUntil(() -> ServerConfig.getForumApiUrl().length() > 0
                && MobUserManager.getInstance().getRankType() == server.config.optInt("rankType"));
        JSONObject data = new JSONObject().put("userid", "u1").put("token", "t1").put("roleId", "r1")
                .put("roleName", "Me").put("serverId", "1").put("serverName", "S1").put("level", 30)
                .put("profession", "Mage").put("power", 500).put("gold", 10);
        // The wrapper with status 1 and a data object is the reply shape MobUser parses. Setting
        // the user directly takes the place of a login round trip.
        MobUserManager.getInstance().setCurrentUser(new MobUser(new JSONObject().put("status", 1).put("data", data)));
    }

    /**
     * Hook for subclasses, empty by default. Because it runs before the SDK starts, changes such
     * as server.config's rankType are already seen by the first config request.
     */
    protected void configure() throws Exception {
    }

    @After
    public void tearDown() {
        TestUtil.reset();
        server.stop();
    }

    /**
     * Adds roles u2 to u(n+1) on server 1. For n=12 that is u2..u13, with Role2 at power 9980 and
     * Role13 at 9870. Power falls as the number rises, so Role2 ranks first and Me (power 500)
     * ranks last.
     */
    protected void addRoles(int n) {
        for (int i = 2; i <= n + 1; i++) {
            server.list(CommunityRoutes.ROLES).add(CommunityRoutes.role("u" + i, "r" + i, "1", "Role" + i, 20 + i,
                    10000 - i * 10, 100 * i));
        }
    }

    /**
     * Follower and followed are role keys as built by CommunityRoutes.key.
     */
    protected void follow(String follower, String followed) throws Exception {
        server.list(CommunityRoutes.FOLLOWS).add(new JSONObject().put("follower", follower).put("followed", followed));
    }

    protected void openCommunity() {
        // The SDK starts the community activity from the game. Building it from
        // getNextStartedActivity reuses that intent, extras included.
        BralaRoSDK.getInstance().popCommunityView();
        window = Robolectric.buildActivity(MVMainActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().visible().get();
        // Picks the CommunityMainFragment from the activity's fragments. If there is none, home
        // keeps its earlier value.
        for (Fragment f : window.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityMainFragment) {
                home = (CommunityMainFragment) f;
            }
        }
        layout();
    }

    /**
     * Forces a measure and layout pass at a fixed 720x1280 so ListViews have a size and create
     * their rows. Idling the main looper then runs the work those views and callbacks posted.
     */
    protected void layout() {
        View decor = window.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void await(BooleanSupplier condition) {
        // Lays out again before each check, so a condition about rows or footers can turn true
        // once new data has been bound.
        TestUtil.idleUntil(() -> {
            layout();
            return condition.getAsBoolean();
        });
    }

    /**
     * Returns the page pushed into home's content container. It is null when only home's own
     * tabbed pages show, which tests use to see that back popped everything.
     */
    protected Fragment top() {
        return home.getChildFragmentManager().findFragmentById(home.getContentLayoutId());
    }

    protected static View view(View root, String id) {
        return root.findViewById(ResourceUtil.getViewId(id));
    }

    protected static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View v, Class<T> type, Predicate<T> match) {
        if (type.isInstance(v) && match.test((T) v)) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** How many times the adapter has told its lists that its rows changed, from now on. */
    protected static int[] changes(BaseAdapter adapter) {
        // A one-element array lets the anonymous observer raise the count while the caller keeps
        // reading it. Only onChanged counts; onInvalidated does not.
        int[] n = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                n[0]++;
            }
        });
        return n;
    }

    protected static Button retryButton(View overlay) {
        // Returns null until some Button under the overlay is visible, which lets await wait for
        // the retry button to appear.
        return find(overlay, Button.class, b -> b.getVisibility() == View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Calls the listener held in SwipeRefreshLayout's private mListener directly, as a finished
     * pull gesture would, with no animation. It throws NullPointerException if no listener was
     * set.
     */
    protected static void swipe(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /**
     * Writes a w by h PNG filled with one color into f and returns f.
     */
    static File picture(File f, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The device's picture store (MediaStore's "media" provider) holds these files. */
    static void pictureStore(File... files) {
        // paths is static, so it is cleared first to drop files listed by an earlier test before
        // the provider is registered under the "media" authority.
        Pictures.paths.clear();
        for (File f : files) {
            Pictures.paths.add(f.getAbsolutePath());
        }
        Robolectric.setupContentProvider(Pictures.class, "media");
    }

    static File cacheFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /**
     * query ignores the uri, projection, selection and order and returns one "_data" row per entry
     * in paths. The write methods change nothing.
     */
    public static class Pictures extends ContentProvider {
        public static final List<String> paths = new ArrayList<String>();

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
}
