/*
 * An IabManager setup listener that only writes the billing setup message to the log. It changes
 * no state and starts no query.
 */
package com.bralaro.payment.iab;

import com.iab.helper.util.IabResult;
import com.iab.helper.util.OnSetupFinishedListener;
import com.bralaro.util.LogUtil;

/**
 * Setup listener kept by IabManager; it only logs the result.
 */
class SetupListener implements OnSetupFinishedListener {

    final IabManager manager;

    SetupListener(IabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        LogUtil.log("billing setup: " + result.getMessage());
    }
}
