/*
 * Carries an intent into PushService.startPushActivity, so that the call can be posted as a
 * Runnable.
 */
package com.ixrodex.sdk.push;

import android.content.Intent;

class ServiceIntentTask
  implements Runnable
{
  final PushService service;
  private final Intent intent;

  ServiceIntentTask(PushService service, Intent intent)
  {
    this.service = service;
    this.intent = intent;
  }

  @Override
  public void run()
  {
    this.service.startPushActivity(this.intent);
  }
}
