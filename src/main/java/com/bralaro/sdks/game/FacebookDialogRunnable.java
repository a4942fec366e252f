/*
 * Runnable wrapper that builds and shows a new FacebookDialog over the SDK's activity each time it
 * runs.
 */
package com.bralaro.sdks.game;

import com.norretro.facebook.FacebookDialog;

class FacebookDialogRunnable implements Runnable{
    final BralaRoSDK sdk;

    FacebookDialogRunnable(BralaRoSDK sdk) {
        this.sdk = sdk;
    }

    public void run() {
        new FacebookDialog(sdk.activity).show();
    }
}
