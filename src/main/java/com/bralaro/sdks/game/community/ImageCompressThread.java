/*
 * Takes the next queued image path from the fragment, shrinks the file if it is larger than
 * sizeLimit bytes, and hands the result to onCompressDone. It reads and writes the fragment's
 * pendingPaths, compressing, pickCount and imagePicker directly.
 */
package com.bralaro.sdks.game.community;

import android.graphics.Bitmap;

import com.bralaro.sdks.game.common.ImageProcessor;

import java.io.File;

/**
 * 图片压缩线程
 *
 */
class ImageCompressThread extends Thread {
    final CommunityTopicFragment fragment;
    private final int sizeLimit;

    ImageCompressThread(CommunityTopicFragment fragment, int sizeLimit) {
        this.fragment = fragment;
        this.sizeLimit = sizeLimit;
    }

    @Override
    public void run() {
        String path = (String) fragment.pendingPaths.poll();
        // Nothing queued: nothing to compress.
        if(path == null){
            fragment.compressing = false;
            return;
        }
        File file =  new File(path);
        // Missing or small files skip compression: with a limit of 500000 bytes, a 300000-byte
        // file goes straight to onCompressDone unchanged.
        if(file.exists() && file.length() > sizeLimit) {
            fragment.imagePicker.showLoading();

            Bitmap bitmap = ImageProcessor.loadBitmap(path);
            if(bitmap == null){
                // When the bitmap fails to load, the picker's maximum is raised by one through
                // pickCount, and onCompressFailed is called instead of onCompressDone.
                fragment.pickCount++;
                fragment.imagePicker.setMaxImagePickCount(fragment.pickCount);
                fragment.imagePicker.hideLoading();
                fragment.compressing = false;
                fragment.onCompressFailed(sizeLimit);
                return;
            }
            try {
                // The compressed bitmap is saved over the same path.
                file = ImageProcessor.saveBitmap(
                        ImageProcessor.compressBitmap(bitmap, path), path);
            } catch (OutOfMemoryError e) {
                // 内存不足时回收后重试一次
                System.gc();
                try {
                    // If the retry also runs out of memory, file stays the original and is still
                    // passed on to onCompressDone.
                    file = ImageProcessor.saveBitmap(
                            ImageProcessor.compressBitmap(bitmap,path),path);
                } catch (OutOfMemoryError e2) {
                    System.gc();
                }
            }
            fragment.imagePicker.hideLoading();
        }
        fragment.onCompressDone(file, sizeLimit);
    }
}
