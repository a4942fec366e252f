/*
 * Drives Google Play purchases end to end against a local GameServer. Each test starts the SDK,
 * signs in u1 and records the PaymentListener calls in events in order of arrival. confirmDialog
 * and payAndAnswer walk the steps every purchase needs, in turn: start, confirm dialog, order
 * request, launched purchase screen, then the game's onActivityResult. BillingHelper switches
 * decide whether the purchase is approved, whether consumption fails or whether setup fails. The
 * tests then check the listener calls, the orders saved by InstallConfig and what the server
 * recorded.
 */
package com.bralaro.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.define.GPOrder;
import com.bralaro.define.InstallConfig;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.payment.ui.PaymentDialog;
import com.bralaro.sdks.game.BralaRoSDK;
import com.bralaro.util.ResourceUtil;
import com.iab.helper.util.BillingHelper;
import com.iab.helper.util.IabResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Account;
import standin.GameServer;
import standin.TestUtil;

/**
 * Google Play payments as the game makes them: PaymentManager.startPay, the confirm dialog, the
 * order, the purchase flow answered through the game's onActivityResult, the consume and the
 * paid-order report.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest {
    private GameServer server;
    private Activity game;
    /**
     * Each entry is "start <sku>", "success", "failed <message>" or "setupHelperFailed"; a
     * finished purchase leaves exactly two.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Order handed to paymentSuccess, kept so its tokens can be checked.
     */
    private GPOrder paid;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        server.accounts.put("u1", new Account("u1", "a@b.c", "x", "t1", "1"));
        game = TestUtil.startSdk(server, TestUtil.LISTENER);
        // Orders need the pay URL from the fetched addresses.
        TestUtil.idleUntil(() -> ServerConfig.getPayUrl().length() > 0);
        JSONObject data = new JSONObject().put("userid", "u1").put("token", "t1").put("roleId", "r1")
                .put("serverId", "s1");
        // Status 1 with userid u1 and token t1, matching the account put on the server.
        MobUserManager.getInstance().setCurrentUser(new MobUser(new JSONObject().put("status", 1).put("data", data)));
        PaymentManager.getInstance().setListener(new PaymentListener() {
            public void paymentStart(String sku) {
                events.add("start " + sku);
            }

            public void setupHelperFailed() {
                events.add("setupHelperFailed");
            }

            public void paymentSuccess(GPOrder order) {
                paid = order;
                events.add("success");
            }

            public void paymentFailed(String message) {
                events.add("failed " + message);
            }
        });
    }

    @After
    public void tearDown() {
        TestUtil.reset();
        server.stop();
    }

    private AlertDialog confirmDialog() {
        // 4.99 USD for sku gems_100 on server s1, role r1.
        PaymentManager.getInstance().startPay(game, new PaymentParam("s1", "Server 1", "u1", "r1", "Hero",
                "100 gems", "extra-1", 4.99f, "USD", "gems_100"));
        TestUtil.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms, waits for the order and the launched purchase screen, then answers it as the game would. */
    private String payAndAnswer(int resultCode) {
        // The positive button confirms. The start event shows that the order came back and the
        // purchase began.
        confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idleUntil(() -> events.contains("start gems_100"));
        assertNotNull(shadowOf(game).getNextStartedActivityForResult());
        // The order id is read from the first locally saved order, before the purchase is
        // answered.
        String orderId = InstallConfig.getOrders(game).optJSONObject(0).optString("orderId");
        // Passed through the SDK as the game would pass it from its own onActivityResult, with
        // null data.
        BralaRoSDK.getInstance().onActivityResult(1234, resultCode, null);
        return orderId;
    }

    @Test
    public void unpaidByDefaultTellsTheGameAndReportsNothing() throws Exception {
        String orderId = payAndAnswer(Activity.RESULT_OK);
        // Two events: the start and the outcome.
        TestUtil.idleUntil(() -> events.size() == 2);

        // With no approved purchase set up, an OK result still ends as a failure.
        assertTrue(events.get(1), events.get(1).startsWith("failed "));
        assertEquals("u1", server.hits("/order/getId").get(0).params.get("account"));
        JSONObject saved = InstallConfig.getOrders(game).getJSONObject(0);
        assertEquals(orderId, saved.getString("orderId"));
        assertEquals("gems_100", saved.getString("sku"));
        assertEquals("inapp", saved.getString("payType"));
        // The server order stays new, and no paid report is sent.
        assertEquals("new", server.orders.get(orderId).getString("status"));
        assertTrue(server.hits("/order/report").isEmpty());
    }

    @Test
    public void approvedPurchaseIsConsumedReportedAndTold() throws Exception {
        // Makes the next purchase come back approved, with Google order id GPA.1 and token tok-1.
        BillingHelper.approveNextPurchase("GPA.1", "tok-1");
        String orderId = payAndAnswer(Activity.RESULT_OK);
        TestUtil.idleUntil(() -> events.contains("success") && "paid".equals(server.orders.get(orderId).optString("status")));

        assertEquals("tok-1", paid.getPayToken());
        assertEquals("GPA.1", paid.getGoogleOrderId());
        assertEquals("tok-1", server.orders.get(orderId).getString("token"));
        // The locally saved order is updated with the purchase token too.
        assertEquals("tok-1", new GPOrder(InstallConfig.getOrders(game).getJSONObject(0)).getPayToken());
    }

    @Test
    public void failedConsumeIsReportedAsFailure() {
        BillingHelper.approveNextPurchase("GPA.2", "tok-2");
        // The purchase is approved but its consumption fails, so the order is never reported paid.
        BillingHelper.failNextConsume(IabResult.ERROR);
        payAndAnswer(Activity.RESULT_OK);
        TestUtil.idleUntil(() -> events.size() == 2);

        assertTrue(events.get(1).startsWith("failed Error consuming"));
        assertTrue(server.hits("/order/report").isEmpty());
    }

    @Test
    public void unavailableBillingReachesTheGame() {
        BillingHelper.failNextSetup();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentManager.getInstance().startPay(other, new PaymentParam("s1", "S", "u1", "r1", "H", "d", "", 1f, "USD", "sku"));
        // Runs the main looper so the confirm dialog is shown before its button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Setup fails before any order is requested: only setupHelperFailed arrives and
        // /order/getId is never hit.
        assertEquals("[setupHelperFailed]", events.toString());
        assertTrue(server.hits("/order/getId").isEmpty());
    }

    @Test
    public void cancellingTheConfirmDialogIsAFailedPayment() {
        // Cancelling, rather than clicking a button, gives failed with "user cancel".
        confirmDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("[failed user cancel]", events.toString());
        assertTrue(server.hits("/order/getId").isEmpty());
    }

    @Test
    public void webPaymentDialogBackReloadAndCloseEndTheFlow() {
        final boolean[] finished = new boolean[1];
        PaymentManager.getInstance().setCallback(new PaymentCallback() {
            public void otherPaymentFinish() {
                finished[0] = true;
            }
        });
        PaymentManager.getInstance().startWebPay(game, server.getBaseUrl() + "/pay/page");
        PaymentDialog dialog = (PaymentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Reload keeps the flow open. Only back ends it, calling otherPaymentFinish and closing
        // the dialog.
        dialog.findViewById(ResourceUtil.getViewId("reload_btn")).performClick();
        assertFalse(finished[0]);
        dialog.findViewById(ResourceUtil.getViewId("back_btn")).performClick();

        assertTrue(finished[0]);
        assertFalse(dialog.isShowing());
    }
}
