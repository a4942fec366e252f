/*
 * Opens the description dialog for the share page's button, using the description of the single
 * share data object once it has been loaded.
 */
package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbShareDescriptionClickListener
  extends TrackedClickListener
{
  final FbShareView shareView;
  
  FbShareDescriptionClickListener(FbShareView shareView)
  {
    this.shareView = shareView;
  }
  
  @Override
  public void onTrackedClick(View view)
  {
    // Share data is not loaded yet. Share keeps one data object rather than an adapter list.
    if (this.shareView.facebookData == null) {
      return;
    }
    new FbDescriptionDialog(this.shareView.getContext(), this.shareView.facebookData.description).show();
  }
}
