package com.bralaro.sdks.game.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.net.ServerConfig;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.sdks.game.BralaRoSDKListener;
import com.bralaro.sdks.game.MVMainActivity;
import com.bralaro.util.ResourceUtil;
import com.ixrodex.sdk.EventDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CommunityRoutes;
import standin.GameServer;
import standin.TestUtil;

/**
 * Shared set-up of the community tests: the stand-in server with roles, the game started and
 * logged in as u1/r1/1 ("Me"), and the community window opened the way the game's float menu does.
 */
public abstract class CommunityTestBase {
    static final String ME = CommunityRoutes.key("u1", "r1", "1");
    protected GameServer server;
    protected Activity game;
    protected MVMainActivity window;
    protected CommunityMainFragment home;

    @Before
    public void setUp() throws Exception {
        BralaRoSDK.reset();
        EventDispatcher.INSTANCE.reset();
        clearStatic(CommunityDataCache.class, "entries");
        clearStatic(CommunityDataCache.class, "listeners");
        server = new GameServer().start();
        server.list(CommunityRoutes.ROLES).add(CommunityRoutes.role("u1", "r1", "1", "Me", 30, 500, 10));
        configure();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BralaRoSDK.getInstance().start(game, new BralaRoSDKListener() {
            @Override
            public void didLoginSuccess(MobUser mobUser) {
            }

            @Override
            public void didLogout() {
            }
        }, "client-1", server.getBaseUrl());
        TestUtil.idleUntil(() -> ServerConfig.getForumApiUrl().length() > 0
                && MobUserManager.getInstance().getRankType() == server.config.optInt("rankType"));
        JSONObject data = new JSONObject().put("userid", "u1").put("token", "t1").put("roleId", "r1")
                .put("roleName", "Me").put("serverId", "1").put("serverName", "S1").put("level", 30)
                .put("profession", "Mage").put("power", 500).put("gold", 10);
        MobUserManager.getInstance().setCurrentUser(new MobUser(new JSONObject().put("status", 1).put("data", data)));
    }

    /** Server data and config for the test, before the game starts. */
    protected void configure() throws Exception {
    }

    @After
    public void tearDown() {
        BralaRoSDK.reset();
        server.stop();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        ((List<?>) f.get(null)).clear();
    }

    /** n more roles u2..u(n+1), by falling battle power. */
    protected void addRoles(int n) {
        for (int i = 2; i <= n + 1; i++) {
            server.list(CommunityRoutes.ROLES).add(CommunityRoutes.role("u" + i, "r" + i, "1", "Role" + i, 20 + i,
                    10000 - i * 10, 100 * i));
        }
    }

    protected void follow(String follower, String followed) throws Exception {
        server.list(CommunityRoutes.FOLLOWS).add(new JSONObject().put("follower", follower).put("followed", followed));
    }

    /** Opens the community from the SDK, as the float menu's community item does, and lays it out. */
    protected void openCommunity() {
        BralaRoSDK.getInstance().popCommunityView();
        Intent intent = shadowOf(game).getNextStartedActivity();
        window = Robolectric.buildActivity(MVMainActivity.class, intent).setup().visible().get();
        for (Fragment f : window.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityMainFragment) {
                home = (CommunityMainFragment) f;
            }
        }
        layout();
    }

    protected void layout() {
        View decor = window.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles (and lays out) until the condition holds; replies come from the stand-in server. */
    protected void await(BooleanSupplier condition) {
        TestUtil.idleUntil(() -> {
            layout();
            return condition.getAsBoolean();
        });
    }

    /** The page shown over the community home, or null. */
    protected Fragment top() {
        return home.getChildFragmentManager().findFragmentById(home.getContentLayoutId());
    }

    protected static View view(View root, String id) {
        return root.findViewById(ResourceUtil.getViewId(id));
    }

    protected static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** The retry button of a loading overlay, when shown. */
    protected static Button retryButton(View v) {
        if (v instanceof Button && v.getVisibility() == View.VISIBLE) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = retryButton(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** A private field of a page, as the test reads it. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** What a pull-down on the list does: its refresh listener runs. */
    protected static void swipe(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }
}
