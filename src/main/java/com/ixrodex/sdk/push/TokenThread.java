/*
 * Fetches the push token on its own thread and passes it to the service only when a token was
 * obtained.
 */
package com.ixrodex.sdk.push;

class TokenThread extends Thread
{
  final PushService service;

  TokenThread(PushService service)
  {
    this.service = service;
  }

  @Override
  public void run()
  {
    String token = PushManager.getInstance().requestToken(this.service);

    if (token != null)
      this.service.onTokenReceived(token);
  }
}
