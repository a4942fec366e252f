package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbInviteRetryListener
  extends TrackedClickListener
{
  final FbInviteAdapter adapter;
  
  FbInviteRetryListener(FbInviteAdapter paramAdapter)
  {
    this.adapter = paramAdapter;
  }
  
  /**
   * Retries by reloading the whole invite list, same as the reload listener.
   */
  @Override
  public void onTrackedClick(View paramView)
  {
    this.adapter.inviteView.loadData();
  }
}
