/*
 * Runnable form of one push poll: each run reports push event 2 once through PushManager.
 */
package com.ixrodex.sdk.push;

class PushPollTask
  implements Runnable
{
  final PushService service;

  PushPollTask(PushService service)
  {
    this.service = service;
  }

  @Override
  public void run()
  {
    PushManager.getInstance().reportPushEvent(2);
  }
}
