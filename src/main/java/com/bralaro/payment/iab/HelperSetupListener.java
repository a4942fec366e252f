/*
 * Handles the billing helper's setup result for IabManager. It records whether billing is ready,
 * then queries the known skus so that any purchases left unconsumed can be consumed.
 */
package com.bralaro.payment.iab;

import com.iab.helper.util.IabResult;
import com.iab.helper.util.OnSetupFinishedListener;
import com.bralaro.util.LogUtil;

/**
 * Billing setup result: the manager is ready to pay once the helper is set up, and the skus it
 * was given are queried for purchases left unconsumed.
 */
class HelperSetupListener implements OnSetupFinishedListener {

    final IabManager manager;

    HelperSetupListener(IabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        LogUtil.log("billing setup finished: " + result.getMessage());
        // Every setup result overwrites ready, so a failed setup clears an earlier success.
        manager.ready = result.isSuccess();
        // A null or empty sku list skips the query.
        if (manager.ready && manager.skus != null && manager.skus.size() > 0) {
            manager.queryInventory(manager.skus);
        }
    }
}
