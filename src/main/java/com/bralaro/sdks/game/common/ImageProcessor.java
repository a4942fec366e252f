/*
 * Prepares pictures for upload. process starts an ImageSaveThread, which reports back through
 * onSaved; onSaved posts the saved file's path to the UploadListener on the main thread. The
 * static helpers read a picture downsampled by a power of two, re-encode it as JPEG and save it.
 * ProgressHelper keeps a single non-cancelable wait dialog on the SDK's activity. Every helper
 * that touches files needs BralaRoSDK.start to have run, because workDir reads the SDK's context.
 */
package com.bralaro.sdks.game.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.norretro.view.UploadListener;
import com.bralaro.sdks.game.BralaRoSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture work for uploads: the crop target file, reading a picture scaled down to at most
 * MAX_SIDE pixels a side, JPEG compression, saving, and removing the work files. All files it
 * writes sit in one work folder of the app's cache, which cleanUp() empties.
 */
public class ImageProcessor {
    static final int MAX_SIDE = 1280;
    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    static final int QUALITY = 80;
    private static ImageProcessor instance;

    /**
     * One helper per processor, so all compressions share the same dialog.
     */
    final ProgressHelper progressHelper = new ProgressHelper();
    private UploadListener savedListener;

    public static synchronized ImageProcessor getInstance() {
        if (instance == null) {
            instance = new ImageProcessor();
        }
        return instance;
    }

    /**
     * Who hears the path of each picture process() has finished (onConfirm, main thread).
     */
    public void setSavedListener(UploadListener listener) {
        this.savedListener = listener;
    }

    /**
     * Makes the picture at path fit for sending: over maxSize bytes it is compressed on a worker
     * thread; the result goes to onSaved.
     */
    public void process(String path, int maxSize) {
        new ImageSaveThread(this, path, maxSize).start();
    }

    void onSaved(final File file, int maxSize) {
        // Copied to a local before posting, so the runnable uses the listener current at save time
        // even if setSavedListener changes it before the post runs.
        final UploadListener listener = savedListener;
        // A failed save (null file) or a missing listener means nothing is delivered; the listener
        // hears only of successes.
        if (listener == null || file == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConfirm(file.getAbsolutePath());
            }
        });
    }

    private static File workDir() {
        Context context = BralaRoSDK.getInstance().getContext();
        // The external cache is null when shared storage is unavailable, so the internal cache is
        // the fallback.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "vsgm_images");
        // Creates the folder on every call if it is missing; when it already exists nothing
        // changes.
        dir.mkdirs();
        return dir;
    }

    /**
     * New empty file in the work folder for the crop of srcPath.
     */
    public static File createCropFile(String srcPath) {
        // Only a File object is returned; nothing is written to disk here. The name comes from the
        // current time in milliseconds.
        return new File(workDir(), "crop_" + System.currentTimeMillis() + ".png");
    }

    /**
     * The picture, scaled down by powers of two until no side exceeds MAX_SIDE; null when it
     * cannot be read.
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels, so the sample factor can
        // be chosen before the real decode.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Non-positive sizes mean the file could not be decoded as a picture.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Example: a 5000x3000 picture gives 5000/1=5000, then 2500, then 1250, which is at most
        // 1280, while 3000/4=750. So sample is 4 and the result is about 1250x750.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * JPEG bytes of the bitmap, scaled to at most MAX_SIDE a side.
     */
    public static byte[] compressBitmap(Bitmap bitmap, String path) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap scaled = bitmap;
        if (w > MAX_SIDE || h > MAX_SIDE) {
            // Taking the smaller ratio keeps the aspect ratio and brings the longer side to
            // MAX_SIDE. Example: 2000x1000 gives 0.64, so the result is 1280x640.
            float scale = Math.min((float) MAX_SIDE / w, (float) MAX_SIDE / h);
            // Math.max(1, ...) keeps a very thin picture's short side from being scaled to zero
            // pixels.
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG output has no alpha channel, so transparent areas lose their transparency.
        scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        return out.toByteArray();
    }

    /**
     * Writes the bytes to a work file named after path; the original stays untouched. Null when it
     * cannot be written.
     */
    public static File saveBitmap(byte[] data, String path) {
        // Example: path /x/photo.png gives c_<millis>_photo.png.jpg in the work folder.
        File file = new File(workDir(), "c_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            // The file is returned here, but the finally block still closes the stream first.
            return file;
        } catch (IOException e) {
            // A write error returns null; a partly written file can stay in the folder until
            // cleanUp.
            return null;
        } finally {
            try {
                // Errors while closing are ignored, so they never change the returned value.
                if (out != null) out.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Removes every work file.
     */
    public static void cleanUp() {
        // listFiles returns null when the folder cannot be listed. Only files directly inside are
        // deleted, and failed deletes are ignored.
        File[] files = workDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * A wait dialog on the SDK's activity while a picture is compressed; callable from any thread.
     */
    static class ProgressHelper {
        /**
         * Touched only inside runnables posted to the main looper, so show and hide run in call
         * order on one thread.
         */
        private ProgressDialog dialog;

        void showProgress() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = BralaRoSDK.getInstance().getActivity();
                    // A second showProgress while a dialog is up does nothing. A missing or
                    // finishing activity means no dialog is shown at all.
                    if (dialog == null && activity != null && !activity.isFinishing()) {
                        dialog = new ProgressDialog(activity);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            });
        }

        void hideProgress() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        // Cleared so the next showProgress can create a fresh dialog. A hide
                        // posted after a show always runs after it, since both go through the same
                        // main-thread queue.
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        }
    }
}
