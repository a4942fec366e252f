/*
 * Runnable that asks its PushService to make sure the connection is up.
 */
package com.ixrodex.sdk.push;

class ReconnectTask
  implements Runnable
{
  final PushService service;

  ReconnectTask(PushService service)
  {
    this.service = service;
  }

  @Override
  public void run()
  {
    this.service.ensureConnected();
  }
}
