/*
 * Sends each tracked click to the PolicyDialog's onBackPressed, so closing takes the same path as
 * going back.
 */
package com.bralaro.dialog;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class CloseClickListener extends TrackedClickListener {
  final PolicyDialog owner;

  CloseClickListener(PolicyDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onTrackedClick(View view) {
    owner.onBackPressed();
  }
}
