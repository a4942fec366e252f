/*
 * Like list item handler: the clicked view's tag is read as the row position, and the adapter's
 * entry at that position goes to the like view's reward request.
 */
package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbLikeItemClickListener
  extends TrackedClickListener
{
  final FbLikeAdapter adapter;
  
  FbLikeItemClickListener(FbLikeAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public void onTrackedClick(View view)
  {
    int position = ((Integer)view.getTag()).intValue();
    this.adapter.likeView.requestReward(this.adapter.getData(position));
  }
}
