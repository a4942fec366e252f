/*
 * Each run asks PushService to send a ping and logs the milliseconds since the previous run. The
 * first run logs nothing, because lastPingTime starts at 0 and is only set just before the ping is
 * sent.
 */
package com.ixrodex.sdk.push;

import com.bralaro.net.ExceptionUtil;
import com.bralaro.util.LogUtil;

class PingTask
  implements Runnable
{
  final PushService service;
  long lastPingTime;

  PingTask(PushService service)
  {
    this.service = service;
    this.lastPingTime = 0L;
  }

  @Override
  public void run()
  {
    try {
      if (this.lastPingTime > 0L) {
        int elapsed = (int)(System.currentTimeMillis() - this.lastPingTime);

        LogUtil.info("ping time : " + elapsed);
      }
      this.lastPingTime = System.currentTimeMillis();
      this.service.sendPing();
    } catch (Exception e) {
      LogUtil.verbose(ExceptionUtil.getStackTraceString(e));
    }
  }
}
