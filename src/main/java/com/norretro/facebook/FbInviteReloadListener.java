package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbInviteReloadListener
  extends TrackedClickListener
{
  final FbInviteAdapter adapter;
  
  FbInviteReloadListener(FbInviteAdapter paramAdapter)
  {
    this.adapter = paramAdapter;
  }
  
  /**
   * Reloads the whole invite list through the view, same as the retry listener.
   */
  @Override
  public void onTrackedClick(View paramView)
  {
    this.adapter.inviteView.loadData();
  }
}
