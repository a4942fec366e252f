package example;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.PaymentParam;
import com.bralaro.sdks.game.BralaRoSDK;
import com.norretro.pay.CoinManager;
import com.norretro.pay.PayTestBase;
import com.norretro.pay.view.OtherPayChannelWebView;

import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.GameServer;

/**
 * The example's pay part, driven with the pay tests' helpers: the logged-in player (600 coins)
 * buys "300 Gems" (499 coins) with coins twice, the second time with too few, then tops up 999
 * coins on the Wallet channel's web page.
 */
final class ExamplePay extends PayTestBase {
    private ExamplePay(GameServer server) {
        this.server = server;
    }

    static void run(ExampleGameActivity game, GameServer server) throws Exception {
        MobUser user = MobUserManager.getInstance().getCurrentUser();
        server.accounts.get(user.getUserid()).coins = 600; // granted by the game's operator
        CoinManager.INSTANCE.refreshCoins(user.getUserid());
        until(() -> user.getCoinFunds() == 600);
        for (int i = 1; i <= 2; i++) {
            int toasts = ShadowToast.shownToastCount();
            BralaRoSDK.getInstance().pay(game, new PaymentParam("s1", "Server 1", user.getUserid(), "r1", "Hero",
                    "300 Gems", "order-" + i, 4.99f, "USD", "gems_300"));
            until(() -> dialog() != null && find(top(), "coins_pay_btn") != null);
            find(top(), "coins_pay_btn").performClick();
            until(() -> latestDialog() != null && latestDialog().isShowing()
                    && find(latestDialog().getWindow().getDecorView(), "pay_again_btn") != null);
            View confirm = latestDialog().getWindow().getDecorView();
            System.out.println("example: pay " + i + " with " + user.getCoinFunds() + " coins: \""
                    + text(confirm, "pay_info_text") + "\" -> Pay");
            find(confirm, "pay_again_btn").performClick();
            until(() -> ShadowToast.shownToastCount() > toasts && (dialog() == null || pageCount() == 2));
            System.out.println("example: toast \"" + ShadowToast.getTextOfLatestToast() + "\", balance "
                    + user.getCoinFunds() + (dialog() == null ? ", dialog closed" : ", \"" + title() + "\" open"));
        }
        ListView channels = (ListView) find(top(), "campaign_list");
        until(() -> channels.getCount() == 2);
        ExampleRun.screenshot(game, new File("target/example-pay.png"));
        find(channels.getAdapter().getView(1, null, channels), "campaign_name").performClick(); // Wallet
        ViewGroup amounts = (ViewGroup) find(top(), "pay_container");
        until(() -> amounts.getChildCount() == 2);
        tapItem((ListView) find(amounts.getChildAt(1), "amount_list"), 2); // 9.99 USD = 999 coins
        until(() -> top() instanceof OtherPayChannelWebView
                && shadowOf((WebView) find(top(), "pay_webview")).getLastLoadedUrl() != null);
        System.out.println("example: \"" + title() + "\" page " + shadowOf((WebView) find(top(), "pay_webview"))
                .getLastLoadedUrl() + " -> Pay");
        String order = new ExamplePay(server).payOnPage(); // its Pay button (no script runs here)
        until(() -> dialog() == null && user.getCoinFunds() > 101);
        System.out.println("example: order " + order + " " + server.orders.get(order).getString("status")
                + ", dialog closed, balance " + user.getCoinFunds());
    }
}
