/*
 * Runnable that opens the account dialog on its Login page over the SDK's activity.
 */
package com.bralaro.sdks.game;

import com.bralaro.dialog.AccountPagesDialog;
import com.bralaro.dialog.AccountPage;

class ShowDialogRunnable implements Runnable{
    final BralaRoSDK sdk;

    ShowDialogRunnable(BralaRoSDK sdk) {
        this.sdk = sdk;
    }

    public void run() {
        try {
            new AccountPagesDialog(sdk.activity, AccountPage.Login).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
