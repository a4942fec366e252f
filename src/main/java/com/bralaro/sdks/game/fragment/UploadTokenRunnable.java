/*
 * Runs on the UI thread after the dialog is confirmed and chooses where the upload token comes
 * from, based on ServerConfig.environment.
 */
package com.bralaro.sdks.game.fragment;

import com.bralaro.net.ServerConfig;

class UploadTokenRunnable implements Runnable {
    final UploadDialogCallback parent;

    UploadTokenRunnable(UploadDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // In environment 0 the fixed token is passed straight on without any server request.
        if (ServerConfig.environment == 0) {
            parent.host.onUploadTokenCallback("xx");
        } else {
            // Any other environment value asks the server, and the token arrives later through the
            // request's listener.
            parent.host.requestUploadToken();
        }
    }
}
