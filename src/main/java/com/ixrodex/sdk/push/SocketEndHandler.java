/*
 * Runs when the WebSocket's stream ends. It logs any error and asks the service to schedule a
 * reconnect, without counting an attempt the way the close handler does.
 */
package com.ixrodex.sdk.push;

import com.koushikdutta.async.callback.CompletedCallback;
import com.bralaro.util.LogUtil;

class SocketEndHandler
  implements CompletedCallback
{
  final SocketConnectHandler handler;

  SocketEndHandler(SocketConnectHandler handler)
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
    LogUtil.info("onEndCallback");
    this.handler.service.scheduleReconnect();
  }
}
