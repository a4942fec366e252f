package com.bralaro.payment;

/**
 * The server's answer to an order request.
 */
public interface OrderIdCallback {

    /**
     * @param orderId the server's order id, or null when none was given
     */
    void onOrderId(String orderId);
}
