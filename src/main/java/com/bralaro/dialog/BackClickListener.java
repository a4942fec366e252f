/*
 * Sends each tracked click to the owning AccountPagesDialog's onBackPressed, so the button takes
 * the same path as going back.
 */
package com.bralaro.dialog;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

// 返回按钮点击事件
class BackClickListener extends TrackedClickListener {
  final AccountPagesDialog owner;

  BackClickListener(AccountPagesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onTrackedClick(View view) {
    owner.onBackPressed();
  }
}
