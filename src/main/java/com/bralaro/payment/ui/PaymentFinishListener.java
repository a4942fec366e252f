/*
 * Closes the payment dialog when the web payment page reports completion, then forwards the event
 * to the callback registered on the shared PaymentManager, if one is set.
 */
package com.bralaro.payment.ui;

import com.bralaro.payment.PaymentManager;
import com.bralaro.payment.ui.web.PaymentWebCallback;

class PaymentFinishListener implements PaymentWebCallback {

    final PaymentDialog dialog;

    PaymentFinishListener(PaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPaymentFinish() {
        dialog.dismiss();
        if (PaymentManager.getInstance().getCallback() != null) {
            PaymentManager.getInstance().getCallback().otherPaymentFinish();
        }
    }
}
