package com.bralaro.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain dialog created with the given theme resource.
 */
public class ThemedDialog extends Dialog {
  /**
   * theme is a style resource id, passed unchanged to Dialog.
   */
  public ThemedDialog(Context context, int theme) {
    super(context, theme);
  }
}
