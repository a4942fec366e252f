/*
 * Opens the description dialog when the like page's description button is tapped, taking its text
 * from the like adapter's rows.
 */
package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbLikeDescriptionClickListener
  extends TrackedClickListener
{
  final FbLikeView likeView;
  
  FbLikeDescriptionClickListener(FbLikeView likeView)
  {
    this.likeView = likeView;
  }
  
  @Override
  public void onTrackedClick(View view)
  {
    // Nothing is loaded yet, so there is no description. It is always taken from the first item.
    if (this.likeView.adapter.getCount() == 0) {
      return;
    }
    // getData(0) runs only after the count check, so an empty list is never indexed.
    new FbDescriptionDialog(this.likeView.getContext(), this.likeView.adapter.getData(0).description).show();
  }
}
