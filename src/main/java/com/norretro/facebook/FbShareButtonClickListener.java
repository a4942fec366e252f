/*
 * Starts the share flow from the share button: FacebookDialog.runWithLogin is given an
 * FbShareRunnable that opens the share window with the page's loaded data.
 */
package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbShareButtonClickListener
  extends TrackedClickListener
{
  final FbShareView shareView;
  
  FbShareButtonClickListener(FbShareView shareView)
  {
    this.shareView = shareView;
  }
  
  @Override
  public void onTrackedClick(View view)
  {
    // Without loaded share data, the login and share flow is not started at all.
    if (this.shareView.facebookData == null) {
      return;
    }
    FacebookDialog.runWithLogin(new FbShareRunnable(this));
  }
}
