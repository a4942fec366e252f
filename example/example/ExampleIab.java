package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bralaro.account.MobUserManager;
import com.bralaro.define.GPOrder;
import com.bralaro.define.PaymentParam;
import com.bralaro.payment.PaymentListener;
import com.bralaro.payment.PaymentManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.GameServer;
import standin.TestUtil;

/**
 * The example's Google Play part: the player pays for an item, confirms, and leaves Google Play's
 * purchase screen without paying (the billing stand-in's default); the game hears the unpaid
 * answer and no order is reported paid.
 */
final class ExampleIab {
    private ExampleIab() {
    }

    static void run(ExampleGameActivity game, GameServer server) throws Exception {
        final String[] last = new String[1];
        PaymentManager.getInstance().setListener(new PaymentListener() {
            public void paymentStart(String sku) {
                print("paymentStart " + sku);
            }

            public void setupHelperFailed() {
                print("setupHelperFailed");
            }

            public void paymentSuccess(GPOrder order) {
                print("paymentSuccess " + order.getGoogleOrderId());
            }

            public void paymentFailed(String message) {
                print("paymentFailed " + message);
            }

            private void print(String line) {
                last[0] = line;
                System.out.println("game: " + line);
            }
        });
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            // earlier steps' windows: not this step's
        }
        String userid = MobUserManager.getInstance().getCurrentUserId();
        PaymentManager.getInstance().startPay(game, new PaymentParam("s1", "Server 1", userid, "r1", "Hero",
                "100 gems", "example-item", 4.99f, "USD", "gems_100"));
        TestUtil.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("example: confirm dialog: \""
                + ((TextView) confirm.findViewById(android.R.id.message)).getText() + "\"");
        ExampleRun.screenshot(game, new File("target/example-iab.png"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final ShadowActivity.IntentForResult[] purchase = new ShadowActivity.IntentForResult[1];
        TestUtil.idleUntil(() -> (purchase[0] = shadowOf(game).getNextStartedActivityForResult()) != null);
        System.out.println("example: Google Play purchase screen for " + purchase[0].intent.getStringExtra("sku"));
        // the player backs out of it: Android hands the game RESULT_CANCELED
        shadowOf(game).receiveResult(purchase[0].intent, Activity.RESULT_CANCELED, null);
        TestUtil.idleUntil(() -> last[0] != null && last[0].startsWith("paymentFailed"));
        String orderId = purchase[0].intent.getStringExtra("developerPayload");
        System.out.println("example: order " + orderId + " is \"" + server.orders.get(orderId).getString("status")
                + "\" on the server, reported paid: " + server.hits("/order/report").size());
    }
}
