package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.PaymentParam;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;
import com.norretro.pay.*;
import com.norretro.pay.view.*;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import standin.*;

/**
 * The example's pay part: the player (600 coins on the server) buys "300 Gems" (499 coins) with
 * coins twice; the second time the coins are too few and the top-up page opens, where the player
 * tops up 999 coins on the Wallet channel's web page.
 */
final class ExamplePay {
    private ExamplePay() {
    }

    static void run(ExampleGameActivity game, GameServer server) throws Exception {
        if (MobUserManager.getInstance().getCurrentUser() == null) { // no login step ran: sign in as the pay tests do
            Account a = LoginRoutes.addEmailAccount(server, "payer@example.com", "secret");
            MobUserManager.getInstance().setCurrentUser(new MobUser(new JSONObject().put("status", 1).put("data",
                    new JSONObject().put("userid", a.userid).put("token", a.token).put("type", "1").put("email", a.email))));
        }
        MobUser user = MobUserManager.getInstance().getCurrentUser();
        server.accounts.get(user.getUserid()).coins = 600; // granted by the game's operator
        CoinManager.INSTANCE.refreshCoins(user.getUserid());
        TestUtil.idleUntil(() -> user.getCoinFunds() == 600);
        for (int i = 1; i <= 2; i++) {
            int toasts = ShadowToast.shownToastCount();
            BralaRoSDK.getInstance().pay(game, new PaymentParam("s1", "Server 1", user.getUserid(), "r1", "Hero",
                    "300 Gems", "game-order-" + i, 4.99f, "USD", "gems_300"));
            TestUtil.idleUntil(() -> pages() == 1 && find(top(), "coins_pay_btn") != null);
            find(top(), "coins_pay_btn").performClick();
            TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CoinCommitDialog);
            View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            System.out.println("example: pay " + i + " with " + user.getCoinFunds() + " coins: \""
                    + ((TextView) find(confirm, "pay_info_text")).getText() + "\" -> Pay");
            find(confirm, "pay_again_btn").performClick();
            TestUtil.idleUntil(() -> ShadowToast.shownToastCount() > toasts && pages() != 1);
            System.out.println("example: toast \"" + ShadowToast.getTextOfLatestToast() + "\", balance "
                    + user.getCoinFunds() + (pages() > 0 ? ", page \"" + title() + "\" open" : ", dialog closed"));
        }
        ListView channels = (ListView) find(top(), "campaign_list");
        TestUtil.idleUntil(() -> channels.getCount() == 2);
        ExampleRun.screenshot(game, new File("target/example-pay.png"));
        find(channels.getAdapter().getView(1, null, channels), "campaign_name").performClick(); // Wallet
        ViewGroup nested = (ViewGroup) find(top(), "pay_container");
        TestUtil.idleUntil(() -> nested.getChildCount() == 2);
        ListView amounts = (ListView) find(nested.getChildAt(1), "amount_list");
        amounts.performItemClick(null, 2, amounts.getAdapter().getItemId(2)); // 9.99 USD = 999 coins
        TestUtil.idleUntil(() -> top() instanceof OtherPayChannelWebView
                && shadowOf((WebView) find(top(), "pay_webview")).getLastLoadedUrl() != null);
        WebView web = (WebView) find(top(), "pay_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        System.out.println("example: page \"" + title() + "\" shows " + url);
        // its Pay button (Robolectric runs no script): the server confirms the order, then the bridges
        boolean ok = new JSONObject(new Scanner(new URL(url.replace("/pay/page?", "/pay/page/confirm?")).openStream(),
                "UTF-8").useDelimiter("\\A").next()).optInt("status") == 1;
        Thread bridge = new Thread(() -> {
            ((OtherPayChannelWebView$WebPayFinishInterface) shadowOf(web).getJavascriptInterface("vsgmWebPayFinish")).finish(ok);
            ((OtherPayChannelWebView$WebPayCloseInterface) shadowOf(web).getJavascriptInterface("vsgmWebPayClose")).close();
        });
        bridge.start();
        bridge.join();
        try { TestUtil.idleUntil(() -> pages() == 0 && user.getCoinFunds() > 101, 5000); } catch (AssertionError e) { System.out.println("DBG pages=" + pages() + " top=" + (pages() > 0 ? top() : null) + " funds=" + user.getCoinFunds() + " server=" + server.accounts.get(user.getUserid()).coins + " ok=" + ok + " funds hits=" + server.hits("/coins/funds").size()); throw e; }
        System.out.println("example: page paid=" + ok + ", pay dialog closed, balance " + user.getCoinFunds());
    }

    private static Dialog dialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PayDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static int pages() {
        return dialog() == null ? 0 : ((ViewGroup) dialog().findViewById(ResourceUtil.getViewId("container_view"))).getChildCount();
    }

    private static View top() {
        ViewGroup pages = (ViewGroup) dialog().findViewById(ResourceUtil.getViewId("container_view"));
        return pages.getChildAt(pages.getChildCount() - 1);
    }

    private static View find(View root, String name) {
        return root.findViewById(ResourceUtil.getViewId(name));
    }

    private static String title() {
        return ((TextView) dialog().findViewById(ResourceUtil.getViewId("vsgm_tony_title"))).getText().toString();
    }
}
