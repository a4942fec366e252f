/*
 * Runnable form of DialogManager.hideProgress, so ending the progress overlay can be posted or
 * scheduled like any other task.
 */
package com.norretro.sdkview;

import com.bralaro.dialog.DialogManager;

class StopProgressRunnable implements Runnable {

    private final BaseLinearLayout view;

    StopProgressRunnable(BaseLinearLayout view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Stops the current dialog's progress overlay when run. The view field is not read.
        DialogManager.hideProgress();
    }
}
