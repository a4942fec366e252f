/*
 * Runs on its own thread. For an existing file larger than maxSize bytes, it loads, compresses and
 * saves the image through ImageProcessor while showing progress. It then hands the resulting File
 * to owner.onSaved.
 */
package com.bralaro.sdks.game.common;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Recompresses an image file into a work file off the UI thread and reports the result to the owner.
 */
class ImageSaveThread extends Thread {
    final ImageProcessor owner;
    private final String path;

    private final int maxSize;

    ImageSaveThread(ImageProcessor owner, String path, int maxSize) {
        this.owner = owner;
        this.path = path;
        this.maxSize = maxSize;
    }

    @Override
    public void run() {
        File file = new File(this.path);
        // only files larger than maxSize get re-compressed
        if (file.exists() && file.length() > maxSize) {
            owner.progressHelper.showProgress();
            Bitmap bitmap = ImageProcessor.loadBitmap(this.path);
            // An unreadable bitmap hides the progress and ends the thread without calling onSaved.
            if (bitmap == null) {
                owner.progressHelper.hideProgress();
                return;
            }
            try {
                file = ImageProcessor.saveBitmap(
                        ImageProcessor.compressBitmap(bitmap,this.path), this.path);
            } catch(OutOfMemoryError error) {
                System.gc();

                try {
                    file = ImageProcessor.saveBitmap(
                            ImageProcessor.compressBitmap(bitmap,this.path), this.path);
                } catch(OutOfMemoryError error2) {
                    System.gc();
                }
            }
            owner.progressHelper.hideProgress();
        }
        // A small or missing file reaches this point unchanged, so onSaved gets the original file.
        owner.onSaved(file, this.maxSize);
    }
}
