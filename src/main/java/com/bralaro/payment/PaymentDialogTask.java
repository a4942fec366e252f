/*
 * Builds and shows the confirmation dialog for a Google Play payment. PaymentManager.startPay
 * posts it to the UI thread. Its text comes from string resources filled with the product
 * description and price. The confirm button hands the parameters to ConfirmClickListener, and a
 * cancel goes through PaymentCancelListener.
 */
package com.bralaro.payment;

import android.app.AlertDialog;

import com.bralaro.define.PaymentParam;
import com.bralaro.util.ResourceUtil;

/**
 * Asks the player to confirm a Google Play payment: confirm pays through the host's pay handler,
 * cancel (back or a tap outside) tells the game the payment failed.
 */
class PaymentDialogTask implements Runnable {

    final PaymentManager host;
    private final PaymentParam param;
    /**
     * Null until run has built the dialog, and it stays null if run returns early.
     */
    AlertDialog dialog;

    PaymentDialogTask(PaymentManager host, PaymentParam param) {
        this.host = host;
        this.param = param;
    }

    @Override
    public void run() {
        // Skips an activity that is missing or closing, so no dialog is attached to it. In that
        // case the game hears nothing about this payment.
        if (host.activity == null || host.activity.isFinishing()) {
            return;
        }
        String message = ResourceUtil.getString("vsgm_iab_confirm_message");
        // The format takes the description first, then the amount and currency joined by a space.
        // For example, 0.99 and USD give "0.99 USD".
        message = String.format(message, param.getProductDescription(), param.getAmount() + " " + param.getCurrency());
        dialog = new AlertDialog.Builder(host.activity)
                .setTitle(ResourceUtil.getStringId("vsgm_iab_confirm_title"))
                .setMessage(message)
                .setPositiveButton(ResourceUtil.getStringId("vsgm_iab_confirm_pay"), new ConfirmClickListener(this, param))
                .setOnCancelListener(new PaymentCancelListener(this))
                .create();
        dialog.show();
    }
}
