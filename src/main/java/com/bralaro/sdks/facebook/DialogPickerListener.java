/*
 * Bridges the picker view to a FriendPickerDialog. On done or cancel it first dismisses the
 * dialog, then passes the same result to the dialog's own listener, if one is set.
 */
package com.bralaro.sdks.facebook;

class DialogPickerListener implements FriendPickerListener {
    final FriendPickerDialog dialog;

    DialogPickerListener(FriendPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDone(String[] ids, String[] names) {
        this.dialog.dismiss();
        if (this.dialog.listener != null) {
            this.dialog.listener.onDone(ids, names);
        }
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
        if (this.dialog.listener != null) {
            this.dialog.listener.onCancel();
        }
    }
}
