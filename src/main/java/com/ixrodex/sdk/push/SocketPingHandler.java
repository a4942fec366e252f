/*
 * Ping callback for the push WebSocket, tied to a SocketConnectHandler. A received ping starts no
 * further work.
 */
package com.ixrodex.sdk.push;

import com.koushikdutta.async.http.WebSocket;

class SocketPingHandler
  implements WebSocket.PingCallback
{
  final SocketConnectHandler handler;

  SocketPingHandler(SocketConnectHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void onPingReceived(String message)
  {
  }
}
