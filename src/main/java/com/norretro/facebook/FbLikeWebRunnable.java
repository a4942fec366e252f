package com.norretro.facebook;

import android.content.Intent;

import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.common.WindowType;
import com.bralaro.sdks.game.MVMainActivity;

class FbLikeWebRunnable
  implements Runnable
{
  final FbLikeButtonClickListener listener;
  
  FbLikeWebRunnable(FbLikeButtonClickListener paramFbLikeButtonClickListener)
  {
    this.listener = paramFbLikeButtonClickListener;
  }
  
  @Override
  public void run()
  {
    // Opens MVMainActivity as a web window on the user's page URL. winType carries the name of
    // WindowType.Web.
    Intent localIntent = new Intent(this.listener.likeView.getContext(), MVMainActivity.class);
    localIntent.putExtra("URL", MobUserManager.getInstance().getFbUrl());
    localIntent.putExtra("winType", WindowType.Web.toString());
    this.listener.likeView.getContext().startActivity(localIntent);
  }
}
