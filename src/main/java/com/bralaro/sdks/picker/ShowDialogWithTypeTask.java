/*
 * Runnable, posted to the activity's UI thread by DialogManager once storage read permission is
 * granted, that creates and shows a picker dialog of the requested type with the given listener.
 */
package com.bralaro.sdks.picker;

import android.app.Activity;

import com.norretro.view.UploadListener;

class ShowDialogWithTypeTask implements Runnable {

    private final Activity activity;

    final DialogManager manager;

    private final UploadListener listener;

    private final int type;

    /**
     * Takes type before listener, unlike PermissionRecheckTask.
     */
    ShowDialogWithTypeTask(DialogManager manager, Activity activity,int type, UploadListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {
        new FullScreenDialog(activity,type,listener).show();
    }
}
