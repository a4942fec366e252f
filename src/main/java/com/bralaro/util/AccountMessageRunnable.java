/*
 * Posted to the UI thread by AccountMessageTask when its timer fires; asks the account view built
 * for the SDK's current activity to fetch the account message.
 */
package com.bralaro.util;

import com.norretro.sdkview.NewAccountView;
import com.bralaro.sdks.game.BralaRoSDK;

class AccountMessageRunnable implements Runnable {
    final AccountMessageTask task;

    AccountMessageRunnable(AccountMessageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        NewAccountView.getInstance(BralaRoSDK.getInstance().getActivity())
                .getAccountMessage();
    }
}
