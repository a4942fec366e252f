package com.bralaro.sdks.game;

import com.norretro.facebook.FacebookInviteDialog;

class FacebookDialogRunnable implements Runnable{
    final BralaRoSDK sdk;

    FacebookDialogRunnable(BralaRoSDK sdk) {
        this.sdk = sdk;
    }

    public void run() {
        // Builds a new dialog on every run, using sdk.activity at that moment.
        new FacebookInviteDialog(sdk.activity).show();
    }
}
