/*
 * Upload listener that sends a confirmed image to the shared ImageProcessor, limited by the
 * uploader's maximum upload size.
 */
package com.bralaro.sdks.game.fragment;

import com.norretro.view.UploadListener;
import com.bralaro.sdks.game.common.ImageProcessor;

class UploadCallback implements UploadListener {
    final UploadFragment host;

    UploadCallback(UploadFragment host) {
        this.host = host;
    }

    @Override
    public void onConfirm(String... filePath) {
        ImageProcessor ip = ImageProcessor.getInstance();
        int maxSize = host.uploader.getMaxUploadSize();
        // Only the first path is processed. A call with no paths throws
        // ArrayIndexOutOfBoundsException.
        ip.process(filePath[0], maxSize);
    }
    @Override
    public void onCancel() {

    }
}
