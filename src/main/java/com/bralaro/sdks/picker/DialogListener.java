/*
 * Bridges the picker view's result to the dialog's outer listener: on cancel or confirm it first
 * dismisses the dialog, then forwards the event, with the same results, if a listener was given.
 */
package com.bralaro.sdks.picker;

import com.norretro.view.UploadListener;

class DialogListener implements UploadListener {

    final FullScreenDialog dialog;

    DialogListener(FullScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
    }

    @Override
    public void onConfirm(String... results) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onConfirm(results);
        }
    }
}
