package com.ixrodex.sdk.push;

import com.b.a.c.j;
import com.bralaro.net.ExceptionUtil;
import com.bralaro.util.LogUtil;
import com.socket.lib.client.SocketClient;

class SocketConnectHandler
  implements j
{
  final PushService service;

  SocketConnectHandler(PushService service)
  {
    this.service = service;
  }

  @Override
  public void a(Exception exception, SocketClient socket)
  {
    this.service.initialized = false;
    if (exception != null) {
      try {
        LogUtil.info(ExceptionUtil.getStackTraceString(exception));
      }
      catch (Exception e)
      {
      }

      exception.printStackTrace();
      PushService pushService = this.service;
      pushService.reconnectAttempts = (1 + pushService.reconnectAttempts);
    } else {
      this.service.reconnectAttempts = 0;
      this.service.socketClient = socket;

      this.service.initConnection();

      LogUtil.info("Socket Connect Success!");
      socket.a(new SocketCloseHandler(this));
      socket.b(new SocketEndHandler(this));

      this.service.socketClient.a(new SocketMessageHandler(this));
      this.service.socketClient.a(new SocketPongHandler(this));
    }
  }
}
