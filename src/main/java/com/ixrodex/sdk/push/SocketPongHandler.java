/*
 * Logs the text of each pong frame received on the socket, with no other effect on the connection
 * or the service.
 */
package com.ixrodex.sdk.push;

import com.koushikdutta.async.http.WebSocket;
import com.bralaro.util.LogUtil;

class SocketPongHandler
  implements WebSocket.PongCallback
{
  final SocketConnectHandler handler;

  SocketPongHandler(SocketConnectHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void onPongReceived(String message)
  {
    LogUtil.info("onPongReceived : " + message);
  }
}
