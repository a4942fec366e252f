/*
 * Receives the order id for a pending payment. It records a GPOrder built from the payment
 * parameters, then starts the billing purchase flow. The order id is passed as the flow's final
 * argument, and PurchaseFinishedListener later matches the purchase's developer payload against
 * these saved order ids.
 */
package com.bralaro.payment.iab;

import com.bralaro.define.GPOrder;
import com.bralaro.define.InstallConfig;
import com.bralaro.define.PaymentParam;
import com.bralaro.payment.OrderIdCallback;
import com.bralaro.payment.PaymentManager;
import com.bralaro.util.LogUtil;

class OrderRequestCallback implements OrderIdCallback {

    final IabManager manager;

    OrderRequestCallback(IabManager manager, PaymentParam param) {
        this.manager = manager;
        this.param = param;
    }

    @Override
    public void onOrderId(String orderId) {
        LogUtil.log("request orderId success : " + orderId);
        // A null order id ends the payment here, with no listener callback.
        if (orderId != null) {
            try {
                GPOrder order = new GPOrder();
                order.setOrderId(orderId);
                order.setAccount(param.getAccount());
                order.setAmount(param.getAmount() + "");
                order.setRoleId(param.getRoleId());
                order.setServerId(param.getServerId());
                order.setSku(param.getSku());
                order.setExtra(param.getExtra());
                order.setPayType("inapp");
                // The order is saved before the helper check, so a record exists even when no
                // purchase flow is launched.
                InstallConfig.saveOrder(order.toJSON(), manager.activity);

                if (manager.iabHelper == null) {
                    return;
                }
                if (PaymentManager.getInstance().getListener() != null) {
                    PaymentManager.getInstance().getListener().paymentStart(param.getSku());
                }
                // Request code 1234 must match the one handleActivityResult checks, or the flow's
                // result is never handed to the helper.
                manager.iabHelper.launchPurchaseFlow(manager.activity, param.getSku(), 1234,
                        manager.consumeListener, orderId);
            } catch (Exception e) {
                // Failures are only printed; the listener gets no failure callback.
                e.printStackTrace();
            }
        }

    }

    private final PaymentParam param;
}
