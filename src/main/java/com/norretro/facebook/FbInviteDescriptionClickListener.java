/*
 * Opens the description dialog when the invite page's description button is tapped, taking its
 * text from the invite adapter's rows.
 */
package com.norretro.facebook;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class FbInviteDescriptionClickListener
  extends TrackedClickListener
{
  final FbInviteView inviteView;
  
  FbInviteDescriptionClickListener(FbInviteView inviteView)
  {
    this.inviteView = inviteView;
  }
  
  @Override
  public void onTrackedClick(View view)
  {
    // With no items loaded there is no description to show. The dialog always uses the first
    // item's description.
    if (this.inviteView.adapter.getCount() == 0) {
      return;
    }
    // getData(0) is reached only after the count check, so it never indexes an empty list.
    new FbDescriptionDialog(this.inviteView.getContext(), this.inviteView.adapter.getData(0).description).show();
  }
}
