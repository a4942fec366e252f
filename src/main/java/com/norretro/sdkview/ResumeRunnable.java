package com.norretro.sdkview;

import com.bralaro.dialog.DialogManager;

class ResumeRunnable implements Runnable {

    private final BaseLinearLayout view;

    ResumeRunnable(BaseLinearLayout view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Resumes the dialog manager when run. The view field is not read.
        DialogManager.stop();
    }
}
