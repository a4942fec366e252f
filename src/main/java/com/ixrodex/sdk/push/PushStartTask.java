package com.ixrodex.sdk.push;

class PushStartTask
  implements Runnable
{
  final PushService service;

  PushStartTask(PushService service)
  {
    this.service = service;
  }

  @Override
  public void run()
  {
    PushManager.getInstance().reportPushEvent(2);
  }
}
