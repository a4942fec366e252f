/*
 * Handles a click on AccountPagesDialog's account button by calling
 * SdkViewRouter.showAccountDialog; the clicked view is not consulted.
 */
package com.bralaro.dialog;

import android.view.View;

import com.norretro.sdkview.SdkViewRouter;
import com.norretro.viewinterface.TrackedClickListener;

/**
 * 点击事件
 */
class AccountCentreClickListener extends TrackedClickListener {
  final AccountPagesDialog owner;

  AccountCentreClickListener(AccountPagesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onTrackedClick(View view) {
    SdkViewRouter.showAccountDialog();
  }
}
