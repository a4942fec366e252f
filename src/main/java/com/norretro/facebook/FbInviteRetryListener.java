/*
 * Retry click handler whose action matches the reload listener: a tracked click makes the
 * adapter's invite view call loadData again.
 */
package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbInviteRetryListener
  extends TrackedClickListener
{
  final FbInviteAdapter adapter;
  
  FbInviteRetryListener(FbInviteAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void onTrackedClick(View view)
  {
    this.adapter.inviteView.loadData();
  }
}
