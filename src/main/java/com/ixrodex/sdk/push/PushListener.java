/*
 * Receives the poll interval from the push server's reply, or -1 when there is none.
 */
package com.ixrodex.sdk.push;

public abstract interface PushListener
{
  public abstract void onIntervalReceived(int interval);
}
