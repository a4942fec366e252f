/*
 * Handles the result of IabManager's inventory query. Every purchase the query reports as owned is
 * passed to consumePurchase, so purchases left unconsumed on the device are consumed now.
 */
package com.bralaro.payment.iab;

import com.iab.helper.util.IabResult;
import com.iab.helper.util.JsonContainer;
import com.iab.helper.util.OnInventoryFinishedListener;

import java.util.List;

/**
 * Inventory result: purchases that were bought but never consumed are consumed now, so their
 * orders are reported.
 */
class InventoryListener implements OnInventoryFinishedListener {

    final IabManager manager;

    InventoryListener(IabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInventoryFinished(IabResult result, List<JsonContainer> owned) {
        // A failed query consumes nothing. It is not retried here.
        if (result.isFailure()) {
            return;
        }
        // An empty list does nothing.
        for (JsonContainer purchase : owned) {
            manager.consumePurchase(purchase);
        }
    }
}
