/*
 * Handles a click on an invite list item by passing the adapter's entry at the tagged position to
 * the invite view's reward request.
 */
package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbInviteItemClickListener
  extends TrackedClickListener
{
  final FbInviteAdapter adapter;
  
  FbInviteItemClickListener(FbInviteAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void onTrackedClick(View view)
  {
    // the clicked view's tag holds the item position
    this.adapter.inviteView.requestReward(this.adapter.getData(((Integer)view.getTag()).intValue()));
  }
}
