package com.norretro.pay.view;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;

class CoinsWithOtherPayListener extends TrackedClickListener {
    final OtherPayCoinsPayWithOtherView view;

    CoinsWithOtherPayListener(OtherPayCoinsPayWithOtherView otherPayCoinsPayWithOtherView) {
        this.view = otherPayCoinsPayWithOtherView;
    }

    @Override
    public void onTrackedClick(View view) {
        // Starts coin payment with true, then broadcasts event 13101. The campaign confirm button
        // sends the same code.
        this.view.openCampaign(true);
        PushService.broadcastData(this.view.getContext(), 13101, null);
    }
}
