/*
 * Turns the pay server's reply to an order request into an OrderIdCallback call. The request
 * delivers the reply body or the failure here on the main thread. The callback is called exactly
 * once either way, with null whenever no usable id came back.
 */
package com.bralaro.payment;

import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.util.LogUtil;

import org.json.JSONObject;

/**
 * Reads the order id from the "/order/getId" reply ({"code":1,"orderId":...}) and hands it on;
 * a failed request or another code gives null.
 */
class OrderIdListener implements RequestListener {

    /**
     * The callback receives exactly one onOrderId per request.
     */
    private final OrderIdCallback callback;

    OrderIdListener(OrderIdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void requestDidStart(ApiRequest request) {
    }

    @Override
    public void requestDidSuccess(ApiRequest request, String response) {
        String orderId = null;
        try {
            JSONObject json = new JSONObject(response);
            // Both checks are needed. {"code":0,"orderId":"A1"} gives null, and so does {"code":1}
            // with no orderId.
            if (json.optInt("code") == 1 && json.optString("orderId").length() > 0) {
                orderId = json.optString("orderId");
            }
        } catch (Exception e) {
            // Text that is not JSON is only logged, and orderId stays null.
            LogUtil.log("order reply: " + e.getMessage());
        }
        callback.onOrderId(orderId);
    }

    @Override
    public void requestDidFailed(ApiRequest request) {
        callback.onOrderId(null);
    }
}
