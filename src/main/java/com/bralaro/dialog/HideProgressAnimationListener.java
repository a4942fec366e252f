/*
 * Completes the progress fade-out that HideProgressRunnable starts. When the animation ends, it
 * reads the owning dialog's loading flag through the runnable and sets the overlay to GONE only if
 * no new request has begun.
 */
package com.bralaro.dialog;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides AccountPagesDialog's progress overlay once its fade-out has ended.
 */
class HideProgressAnimationListener implements Animation.AnimationListener {
  final HideProgressRunnable runnable;

  HideProgressAnimationListener(HideProgressRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // A showProgress() during the fade shows the overlay again, so it stays up then.
    if (!runnable.owner.loading) {
      runnable.owner.progressView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
