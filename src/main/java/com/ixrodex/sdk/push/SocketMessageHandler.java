package com.ixrodex.sdk.push;

import com.b.a.c.bz;

class SocketMessageHandler
  implements bz
{
  final SocketConnectHandler handler;

  SocketMessageHandler(SocketConnectHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void a(String message)
  {
  }
}
