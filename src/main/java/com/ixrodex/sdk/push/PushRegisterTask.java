/*
 * Reports push event type 1 through the shared PushManager when run.
 */
package com.ixrodex.sdk.push;

class PushRegisterTask
  implements Runnable
{
  final PushService service;

  PushRegisterTask(PushService service)
  {
    this.service = service;
  }

  @Override
  public void run()
  {
    PushManager.getInstance().reportPushEvent(1);
  }
}
