/*
 * Runnable, posted by DialogManager to the activity's UI thread, that creates and shows a picker
 * dialog of type 0 with the given listener.
 */
package com.bralaro.sdks.picker;

import android.app.Activity;

import com.norretro.view.UploadListener;

class ShowDialogTask implements Runnable {

    private final Activity activity;

    final DialogManager manager;

    private final UploadListener listener;

    ShowDialogTask(DialogManager manager, Activity activity, UploadListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        new FullScreenDialog(activity, listener).show();
    }
}
