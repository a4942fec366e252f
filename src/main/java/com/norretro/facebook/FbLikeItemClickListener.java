package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbLikeItemClickListener
  extends TrackedClickListener
{
  final FbLikeAdapter adapter;
  
  FbLikeItemClickListener(FbLikeAdapter paramAdapter)
  {
    this.adapter = paramAdapter;
  }
  
  @Override
  public void onTrackedClick(View paramView)
  {
    // The row's tag holds its position. A missing or non-Integer tag throws here.
    int i = ((Integer)paramView.getTag()).intValue();
    this.adapter.likeView.requestReward(this.adapter.getData(i));
  }
}
