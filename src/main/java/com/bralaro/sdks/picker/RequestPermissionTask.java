package com.bralaro.sdks.picker;

import android.app.Activity;

import com.norretro.view.UploadListener;

/**
 * Delayed retry of the permission check, posted on the main looper.
 */
class RequestPermissionTask implements Runnable {

    final DialogManager manager;

    private final Activity activity;

    private final UploadListener listener;

    private final int type;

    RequestPermissionTask(DialogManager manager, Activity activity, UploadListener listener, int catType) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        type = catType;
    }

    @Override
    public void run() {
        // Re-enters the check, which either shows the picker or requests again and reschedules
        // this task.
        manager.showDialogWithPermission(activity, listener, type);
    }
}
