/*
 * Sends each tracked click to the builder's negativeListener with the stored ThemedDialog and
 * BUTTON_NEGATIVE. The field is read at click time, so a later reassignment takes effect.
 */
package com.bralaro.dialog;

import android.app.Dialog;
import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class NegativeClickListener extends TrackedClickListener {
  final ConfirmDialogBuilder owner;
  private final ThemedDialog dialog;

  NegativeClickListener(ConfirmDialogBuilder owner, ThemedDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onTrackedClick(View view) {
    owner.negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
  }
}
