/*
 * Tracked click on the coins-with-other payment view. It opens the view's campaign and then
 * reports a broadcast event through the view's context.
 */
package com.norretro.pay.view;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;

class CoinsWithOtherGetCoinsListener extends TrackedClickListener {
    final OtherPayCoinsPayWithOtherView view;

    CoinsWithOtherGetCoinsListener(OtherPayCoinsPayWithOtherView otherPayCoinsPayWithOtherView) {
        this.view = otherPayCoinsPayWithOtherView;
    }

    @Override
    public void onTrackedClick(View view) {
        // Starts coin payment with true, then broadcasts event 13101. The campaign get-coins link
        // sends the same code.
        this.view.openCampaign(true);
        // The order here is the reverse of CampaignGetCoinsListener, which broadcasts before
        // acting.
        PushService.broadcastData(this.view.getContext(), 13101, null);
    }
}
