/*
 * Tracked click on the coins-only payment view that passes the tap on to that view's openCampaign.
 * The listener holds only the view it was built for.
 */
package com.norretro.pay.view;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class CoinsPayOnlyGetCoinsListener extends TrackedClickListener {
    final OtherPayCoinsPayOnlyView view;

    CoinsPayOnlyGetCoinsListener(OtherPayCoinsPayOnlyView otherPayCoinsPayOnlyView) {
        this.view = otherPayCoinsPayOnlyView;
    }

    /**
     * Opens the campaign with true. The shortage path in the buy listener passes false instead.
     */
    @Override
    public void onTrackedClick(View view) {
        this.view.openCampaign(true);
    }
}
