package com.ixrodex.sdk.push;

import com.koushikdutta.async.http.WebSocket;

class SocketMessageHandler
  implements WebSocket.PingCallback
{
  final SocketConnectHandler handler;

  SocketMessageHandler(SocketConnectHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void onPingReceived(String message)
  {
  }
}
