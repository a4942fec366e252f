/*
 * The game implements this to hear a Google Play payment start, succeed with its order, fail with
 * a message, or find that billing could not be set up.
 */
package com.bralaro.payment;

import com.bralaro.define.GPOrder;

/**
 * The game's listener for Google Play payments (set with PaymentManager.setListener).
 */
public interface PaymentListener {

    void paymentStart(String sku);

    /** billing could not be set up on this device */
    void setupHelperFailed();

    void paymentSuccess(GPOrder order);

    void paymentFailed(String message);
}
