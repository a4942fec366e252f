package com.bralaro.dialog;

import android.view.View;

import com.norretro.sdkview.SdkViewRouter;
import com.norretro.viewinterface.TrackedClickListener;

/**
 * 点击事件
 */
class ActionClickListener extends TrackedClickListener {
  final AccountDialog2 owner;

  ActionClickListener(AccountDialog2 owner) {
    this.owner = owner;
  }

  @Override
  public void onTrackedClick(View view) {
    SdkViewRouter.showAccountDialog();
  }
}
