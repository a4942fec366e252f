/*
 * Sends each tracked click to the builder's positiveListener with the stored ThemedDialog and
 * BUTTON_POSITIVE. The field is read at click time, so a later reassignment takes effect.
 */
package com.bralaro.dialog;

import android.app.Dialog;
import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class PositiveClickListener extends TrackedClickListener {
  final ConfirmDialogBuilder owner;
  private final ThemedDialog dialog;

  PositiveClickListener(ConfirmDialogBuilder owner, ThemedDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onTrackedClick(View view) {
    owner.positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
  }
}
