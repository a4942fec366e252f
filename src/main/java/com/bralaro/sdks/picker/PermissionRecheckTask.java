/*
 * Polls the storage-read permission after the system prompt has been shown, reposting itself on
 * the main looper every second until there is an answer. Once the answer is known it either opens
 * the picker through DialogManager or reports a cancel to the upload listener. The same instance
 * is reposted, so its activity, listener and type carry through every retry.
 */
package com.bralaro.sdks.picker;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.norretro.view.UploadListener;
import com.ixrodex.sdk.PermissionHelper;

/**
 * Delayed retry of the permission check, posted on the main looper.
 */
class PermissionRecheckTask implements Runnable {

    final DialogManager manager;

    private final Activity activity;

    private final UploadListener listener;

    /**
     * Passed unchanged to showDialogWithPermission.
     */
    private final int type;

    PermissionRecheckTask(DialogManager manager, Activity activity, UploadListener listener, int type) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void run() {
        // Granted: the check shows the picker. While the permission prompt is in front (this
        // window has lost focus) it looks again a second later, without asking again. Back in
        // front without the permission means refused, and the caller gets a cancel.
        if (PermissionHelper.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            manager.showDialogWithPermission(activity, listener, type);
        } else if (!activity.hasWindowFocus() && !activity.isFinishing()) {
            // Example: the player grants after 2.5 s. The checks at 1 s and 2 s still see no focus
            // and repost, and the check at 3 s finds the permission. A finishing activity gets a
            // cancel instead of another repost, so the loop always ends.
            new Handler(Looper.getMainLooper()).postDelayed(this, 1000);
        } else {
            listener.onCancel();
        }
    }
}
