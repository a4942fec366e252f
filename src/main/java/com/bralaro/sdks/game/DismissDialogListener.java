/*
 * Dialog button handler whose click, from any button, just dismisses the dialog that raised it.
 */
package com.bralaro.sdks.game;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
    final BralaRoSDK sdk;

    DismissDialogListener(BralaRoSDK sdk) {
        this.sdk = sdk;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
