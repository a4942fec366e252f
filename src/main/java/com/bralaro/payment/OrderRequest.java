/*
 * Builds the pay server's order-id request. The caller adds device and role details, then calls
 * send, which attaches an OrderIdListener and sends the request on a worker thread. The reply
 * reaches the caller's OrderIdCallback.
 */
package com.bralaro.payment;

import android.app.Activity;

import com.bralaro.define.DeviceInfo;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.GameParams;

/**
 * Asks the pay server for an order id ("/order/getId") with the device and role of the payment.
 */
public class OrderRequest extends GameParams {

    public OrderRequest(Activity activity) {
        // The pay URL is read when the object is built. If the server URLs have not been loaded
        // yet, the request goes to just "/order/getId".
        super("post", ServerConfig.getPayUrl(), "/order/getId");
        setContext(activity);
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        addDeviceParams(deviceInfo);
    }

    public void setRoleInfo(String serverId, String roleId, String account, String extra) {
        addParam("serverId", serverId);
        addParam("roleId", roleId);
        addParam("account", account);
        addParam("extra", extra);
        // The time is sent in whole seconds. For example, 12,345,678 ms becomes "12345".
        addParam("time", System.currentTimeMillis() / 1000 + "");
    }

    public void send(OrderIdCallback callback) {
        // The listener has to be set before execute, or the outcome would have nobody to go to.
        setListener(new OrderIdListener(callback));
        execute();
    }
}
