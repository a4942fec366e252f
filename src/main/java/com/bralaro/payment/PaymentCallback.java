/*
 * The game implements this to learn that a web payment page has been closed.
 */
package com.bralaro.payment;

/**
 * The game's callback for payments made on a web payment page (set with
 * PaymentManager.setCallback).
 */
public interface PaymentCallback {

    void otherPaymentFinish();
}
