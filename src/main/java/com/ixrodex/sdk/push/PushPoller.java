/*
 * Each call reports event 2, then blocks its calling thread for five minutes.
 */
package com.ixrodex.sdk.push;

/**
 * 定时拉取推送：每次上报一次推送事件（服务器回复中的推送显示为通知），然后等待一个间隔。
 * 由PushPollThread在running为true时循环调用poll()
 */
class PushPoller
{
  // 两次拉取之间的间隔
  private static final long POLL_INTERVAL = 5 * 60 * 1000;
  volatile boolean running;

  void poll()
  {
    PushManager.getInstance().reportPushEvent(2);
    try {
      Thread.sleep(POLL_INTERVAL);
    } catch (InterruptedException e) {
      // An interrupt ends the wait early and clears running. running is volatile, so the looping
      // thread sees the change.
      this.running = false;
    }
  }
}
