/*
 * Like button handler: a tracked click passes a FbLikeWebRunnable, which opens a URL in
 * MVMainActivity, to FacebookDialog.runWithLogin.
 */
package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbLikeButtonClickListener
  extends TrackedClickListener
{
  final FbLikeView likeView;
  
  FbLikeButtonClickListener(FbLikeView likeView)
  {
    this.likeView = likeView;
  }
  
  @Override
  public void onTrackedClick(View view)
  {
    FacebookDialog.runWithLogin(new FbLikeWebRunnable(this));
  }
}
