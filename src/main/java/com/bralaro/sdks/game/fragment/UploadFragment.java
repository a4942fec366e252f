/*
 * Keeps one page's upload state. Confirming the dialog leads to either requestUploadToken or
 * onUploadTokenCallback, and the token ends up in this fragment's UploadConfig. The dialog and
 * upload listeners are built with this fragment so they can reach its methods and fields.
 */
package com.bralaro.sdks.game.fragment;

import com.norretro.view.DialogListener;
import com.norretro.view.UploadListener;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.sdks.upload.UploadConfig;

/**
 * Upload page: it fetches the dynamic upload token when its upload dialog is confirmed and hands
 * picked pictures to ImageProcessor. Nothing in the SDK opens it yet.
 */
public class UploadFragment extends PageFragment {

    final UploadConfig uploader = new UploadConfig();

    /** Buttons of the upload dialog: close finishes the window, confirm fetches the token. */
    final DialogListener dialogListener = new UploadDialogCallback(this);

    /** Pictures picked for the upload. */
    final UploadListener uploadListener = new UploadCallback(this);

    void requestUploadToken() {
        // The listener is attached before execute so that no response can arrive without anyone to
        // receive it.
        AccountRequest request = AccountRequest.fetchDynamicToken();
        request.setListener(new TokenRequestListener(this));
        request.execute();
    }

    /**
     * The one place the token is stored, whether it came from the server request or was passed
     * straight on. A later call replaces the earlier token.
     */
    void onUploadTokenCallback(String token) {
        uploader.setUploadToken(token);
    }
}
