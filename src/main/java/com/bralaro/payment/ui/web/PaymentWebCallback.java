/*
 * Single-method hook the web payment view calls to signal a finished payment.
 */
package com.bralaro.payment.ui.web;

/**
 * 支付完成时关闭支付界面的回调
 */
public interface PaymentWebCallback {

    void onPaymentFinish();
}
