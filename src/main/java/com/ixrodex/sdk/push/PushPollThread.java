/*
 * Calls poller.poll over and over while poller.running is true, checking the flag before each
 * call.
 */
package com.ixrodex.sdk.push;

class PushPollThread extends Thread
{
  final PushPoller poller;

  PushPollThread(PushPoller poller)
  {
    this.poller = poller;
  }

  @Override
  public void run()
  {
    while (this.poller.running)
      this.poller.poll();
  }
}
