/*
 * Runs when the WebSocket closes. It logs any error, counts one more reconnect attempt on the
 * service, and asks the service to schedule a reconnect.
 */
package com.ixrodex.sdk.push;

import com.koushikdutta.async.callback.CompletedCallback;
import com.bralaro.util.LogUtil;

class SocketCloseHandler
  implements CompletedCallback
{
  final SocketConnectHandler handler;

  SocketCloseHandler(SocketConnectHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void onCompleted(Exception exception)
  {
    if (exception != null) {
      exception.printStackTrace();
      LogUtil.debug(exception.getMessage());
    }
    this.handler.service.reconnectAttempts++;
    LogUtil.info("onClosedCallback");
    this.handler.service.scheduleReconnect();
  }
}
