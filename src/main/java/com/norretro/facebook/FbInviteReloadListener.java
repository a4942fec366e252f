/*
 * Reload click handler: each tracked click makes the adapter's invite view load its data again,
 * keeping no state of its own.
 */
package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbInviteReloadListener
  extends TrackedClickListener
{
  final FbInviteAdapter adapter;
  
  FbInviteReloadListener(FbInviteAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void onTrackedClick(View view)
  {
    this.adapter.inviteView.loadData();
  }
}
