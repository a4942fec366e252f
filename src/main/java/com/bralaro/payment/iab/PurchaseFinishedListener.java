/*
 * Handles the end of consuming a purchase. It reports the purchase, and on success removes it from
 * local storage and finds the saved GPOrder whose order id equals the purchase's developer
 * payload. It then adds the billing token and the Google order id to that order, saves it again
 * and notifies PaymentManager and its listener. On failure only paymentFailed is sent.
 */
package com.bralaro.payment.iab;

import com.iab.helper.util.IabResult;
import com.iab.helper.util.JsonContainer;
import com.iab.helper.util.OnConsumeFinishedListener;
import com.bralaro.account.ClickReporter;
import com.bralaro.define.GPOrder;
import com.bralaro.define.InstallConfig;
import com.bralaro.payment.PaymentManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PurchaseFinishedListener implements OnConsumeFinishedListener {

    final IabManager manager;

    PurchaseFinishedListener(IabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeFinished(JsonContainer p, IabResult result) {
        if (manager.iabHelper == null)
            return;

        ClickReporter.reportPurchaseObject(1002, p);

        if (result.isSuccess()) {
            // Removing the purchase only on success keeps a failed consumption in
            // pendingPurchases.
            manager.forgetPurchase(p);
            String orderId = p.getDeveloperPayload();
            JSONArray orders = InstallConfig.getOrders(manager.activity);
            // Only the first order whose id matches, ignoring case, is updated and announced. If
            // no saved order matches, the purchase is still removed but no success is reported.
            for (int i = 0; i < orders.length(); i++) {
                try {
                    JSONObject orderObject = (JSONObject) orders.get(i);
                    GPOrder order = new GPOrder(orderObject);
                    if (order.getOrderId().equalsIgnoreCase(orderId)) {
                        order.setPayToken(p.getToken());
                        order.setGoogleOrderId(p.getOrderId());

                        InstallConfig.saveOrder(order.toJSON(), manager.activity);

                        PaymentManager.getInstance().notifyOrderPaid(order);
                        if (PaymentManager.getInstance().getListener() != null) {
                            PaymentManager.getInstance().getListener().paymentSuccess(order);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    // An entry that fails to parse is skipped, and the search goes on with the
                    // next one.
                    e.printStackTrace();
                }
            }

        } else {
            if (PaymentManager.getInstance().getListener() != null) {
                PaymentManager.getInstance().getListener().paymentFailed(result.getMessage());
            }
        }
    }

}
