package com.ixrodex.sdk.push;

import com.b.a.a.a;
import com.bralaro.util.LogUtil;

class SocketEndHandler
  implements a
{
  final SocketConnectHandler handler;

  SocketEndHandler(SocketConnectHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void a(Exception exception)
  {
    if (exception != null) {
      exception.printStackTrace();
      LogUtil.debug(exception.getMessage());
    }
    LogUtil.info("onEndCallback");
    this.handler.service.scheduleReconnect();
  }
}
