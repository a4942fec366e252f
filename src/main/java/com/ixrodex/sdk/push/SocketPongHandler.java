package com.ixrodex.sdk.push;

import com.b.a.c.ca;
import com.bralaro.util.LogUtil;

class SocketPongHandler
  implements ca
{
  final SocketConnectHandler handler;

  SocketPongHandler(SocketConnectHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void a(String message)
  {
    LogUtil.info("onPongReceived : " + message);
  }
}
