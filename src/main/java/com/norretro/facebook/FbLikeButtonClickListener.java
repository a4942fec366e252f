package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbLikeButtonClickListener
  extends TrackedClickListener
{
  final FbLikeView likeView;
  
  FbLikeButtonClickListener(FbLikeView paramFbLikeView)
  {
    this.likeView = paramFbLikeView;
  }
  
  /**
   * The like page is opened through runWithLogin rather than straight from the click.
   */
  @Override
  public void onTrackedClick(View paramView)
  {
    FacebookInviteDialog.runWithLogin(new FbLikeWebRunnable(this));
  }
}
