/*
 * Receives the result of a WebSocket connect attempt. On failure it logs the error and increments
 * the service's reconnect attempt count. On success it resets that count, stores the socket on the
 * service and lets the service set up its connection. It then attaches close, end, ping and pong
 * handlers that report back to the service.
 */
package com.ixrodex.sdk.push;

import com.bralaro.net.ExceptionUtil;
import com.bralaro.util.LogUtil;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

class SocketConnectHandler
  implements AsyncHttpClient.WebSocketConnectCallback
{
  final PushService service;

  SocketConnectHandler(PushService service)
  {
    this.service = service;
  }

  @Override
  public void onCompleted(Exception exception, WebSocket socket)
  {
    // The flag is cleared first on both outcomes so another attempt can begin.
    this.service.connecting = false;
    if (exception != null) {
      try {
        LogUtil.info(ExceptionUtil.getStackTraceString(exception));
      }
      catch (Exception e)
      {
      }

      exception.printStackTrace();
      this.service.reconnectAttempts++;
    } else {
      this.service.reconnectAttempts = 0;
      this.service.socketClient = socket;

      this.service.initConnection();

      LogUtil.info("Socket Connect Success!");
      socket.setClosedCallback(new SocketCloseHandler(this));
      socket.setEndCallback(new SocketEndHandler(this));

      this.service.socketClient.setPingCallback(new SocketPingHandler(this));
      this.service.socketClient.setPongCallback(new SocketPongHandler(this));
    }
  }
}
