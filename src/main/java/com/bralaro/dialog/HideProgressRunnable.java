/*
 * Hides the owner's progress overlay: it fades progressView out over 200 ms, stops the
 * progress_bar spinner in owner.contentView and clears owner.loading. It touches views, so it must
 * run on the main thread.
 */
package com.bralaro.dialog;

import android.view.animation.AlphaAnimation;

import com.norretro.circularprogress.CircularProgressBar;
import com.bralaro.util.ResourceUtil;

class HideProgressRunnable implements Runnable {
  final AccountPagesDialog owner;

  HideProgressRunnable(AccountPagesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    AlphaAnimation anim = new AlphaAnimation(1f, 0);
    anim.setDuration(200);
    anim.setAnimationListener(new HideProgressAnimationListener(this));
    owner.progressView.startAnimation(anim);
    CircularProgressBar bar = (CircularProgressBar) owner.contentView.findViewById(ResourceUtil.getViewId("progress_bar"));
    bar.stop();
    owner.loading = false;
  }
}
