/*
 * Opens a web window: it builds an intent for MVMainActivity carrying the URL from
 * MobUserManager.getFbUrl and the Web window type, then starts it from the like view's context.
 */
package com.norretro.facebook;

import android.content.Intent;

import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.game.common.WindowType;
import com.bralaro.sdks.game.MVMainActivity;

class FbLikeWebRunnable
  implements Runnable
{
  final FbLikeButtonClickListener listener;
  
  FbLikeWebRunnable(FbLikeButtonClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    Intent intent = new Intent(this.listener.likeView.getContext(), MVMainActivity.class);
    intent.putExtra("URL", MobUserManager.getInstance().getFbUrl());
    intent.putExtra("winType", WindowType.Web.toString());
    this.listener.likeView.getContext().startActivity(intent);
  }
}
