/*
 * Drains the connection's send queue onto its socket, and stops once the queue is empty or the
 * socket is null.
 */
package com.ixrodex.sdk.push;

import com.bralaro.util.LogUtil;

public class SendThread extends Thread
{
  final PushConnection connection;

  public SendThread(PushConnection connection)
  {
    this.connection = connection;
  }

  @Override
  public void run() {
    while ((!this.connection.sendQueue.isEmpty()) && (this.connection.socket != null)) {
      PushMessage message = (PushMessage)this.connection.sendQueue.poll();

      if (message != null) {
        // Types below 20000 stay in pendingMessages until a reply with the same id arrives. Higher
        // types are sent once and never re-sent.
        if (message.type < 20000)
          this.connection.pendingMessages.put(message.messageId, message);
        LogUtil.verbose(message.toJson());
        this.connection.socket.send(message.toJson());
      }
    }
  }
}
