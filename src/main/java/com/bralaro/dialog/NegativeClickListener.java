package com.bralaro.dialog;

import android.app.Dialog;
import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class NegativeClickListener extends TrackedClickListener {
  final ConfirmDialog owner;
  private final ThemedDialog dialog;

  NegativeClickListener(ConfirmDialog owner, ThemedDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onTrackedClick(View view) {
    owner.negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
  }
}
