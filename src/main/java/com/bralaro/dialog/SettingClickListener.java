/*
 * Each tracked click builds a new SdkSettingView from the owning dialog's context and passes it to
 * DialogManager.attachView, so no view is reused between clicks.
 */
package com.bralaro.dialog;

import android.view.View;

import com.norretro.sdkview.SdkSettingView;
import com.norretro.viewinterface.TrackedClickListener;

/**
 * 设置按钮点击事件
 */
class SettingClickListener extends TrackedClickListener {
  final AccountPagesDialog owner;

  SettingClickListener(AccountPagesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onTrackedClick(View view) {
    DialogManager.attachView(SdkSettingView.newInstance(owner.getContext()));
  }
}
