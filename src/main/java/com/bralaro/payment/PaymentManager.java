/*
 * Coordinates the SDK's payments as a single shared instance. startPay and startWebPay remember
 * the activity. The Google Play flow shows a confirmation dialog on the UI thread and keeps an
 * IabManager for the purchase. The web flow shows PaymentDialog. notifyOrderPaid tells the pay
 * server about a paid order. The game's PaymentListener and PaymentCallback are held here and read
 * by the dialog and billing classes.
 */
package com.bralaro.payment;

import android.app.Activity;
import android.content.Context;

import com.bralaro.define.DeviceInfo;
import com.bralaro.define.GPOrder;
import com.bralaro.define.OrderReporter;
import com.bralaro.define.PaymentParam;
import com.bralaro.net.ServerConfig;
import com.bralaro.payment.iab.IabManager;
import com.bralaro.payment.ui.PaymentDialog;
import com.bralaro.request.GameParams;
import com.bralaro.sdks.game.BralaRoSDK;

/**
 * Payments outside the coin shop: Google Play (asks the player to confirm, then IabManager) and
 * channel web pages (PaymentDialog). Results reach the game through its PaymentListener and
 * PaymentCallback.
 */
public class PaymentManager {

    private static PaymentManager instance;

    /**
     * The activity of the latest startPay or startWebPay. PaymentDialogTask reads it directly, and
     * getContext prefers it.
     */
    Activity activity;
    /**
     * A null listener means that cancels and failures are reported to nobody.
     */
    PaymentListener paymentListener;
    /**
     * Set on every startPay for the activity passed in.
     */
    IabManager payHandler;
    private PaymentCallback callback;

    /**
     * Synchronized so that callers on different threads get the same instance.
     */
    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    public Context getContext() {
        // Uses the application context, so callers never hold on to the activity. Before any
        // payment it falls back to the SDK's context.
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return BralaRoSDK.getInstance().getContext();
    }

    public PaymentListener getListener() {
        return paymentListener;
    }

    public void setListener(PaymentListener listener) {
        this.paymentListener = listener;
    }

    public PaymentCallback getCallback() {
        return callback;
    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    /**
     * Pays for param through Google Play: billing is bound to the activity and the player is
     * asked to confirm (PaymentDialogTask) before the order is requested.
     */
    public void startPay(Activity activity, PaymentParam param) {
        this.activity = activity;
        this.payHandler = IabManager.getInstance(activity);
        // The dialog has to be built on the UI thread, so it is posted there rather than run on
        // the caller's thread.
        activity.runOnUiThread(new PaymentDialogTask(this, param));
    }

    /**
     * Opens a channel's web payment page; its end reaches the game as otherPaymentFinish.
     */
    public void startWebPay(Activity activity, String url) {
        this.activity = activity;
        // Nothing here keeps the dialog; closing the page reaches the game through
        // PaymentCallback.
        new PaymentDialog(activity, url).show();
    }

    /**
     * Reports an order paid through Google Play to the pay server.
     */
    public void notifyOrderPaid(GPOrder order) {
        GameParams params = new GameParams("post", ServerConfig.getPayUrl(), "/order/report");
        // The device params come from getContext, so this also works before any payment has set an
        // activity.
        params.addDeviceParams(DeviceInfo.getInstance(getContext()));
        OrderReporter.reportPurchase(params, order);
        // Sent on a worker thread. Nothing here sets a listener, so this method does not watch the
        // reply.
        params.execute();
    }
}
