/*
 * Connects the upload dialog's two buttons to the owning UploadFragment. Close finishes the
 * fragment's activity. Confirm posts an UploadTokenRunnable, which reaches back through host to
 * get the token.
 */
package com.bralaro.sdks.game.fragment;

import com.norretro.view.DialogListener;

class UploadDialogCallback implements DialogListener {
    final UploadFragment host;

    /**
     * Both callbacks go through host.getActivity(), so they need the fragment still attached when
     * a button is pressed.
     */
    UploadDialogCallback(UploadFragment host) {
        this.host = host;
    }

    @Override
    public void onClose() {
        // Closing the dialog finishes the whole activity, not only the dialog.
        host.getActivity().finish();
    }

    @Override
    public void onConfirm() {
        // Token handling is run on the activity's UI thread.
        host.getActivity().runOnUiThread(new UploadTokenRunnable(this));
    }
}
