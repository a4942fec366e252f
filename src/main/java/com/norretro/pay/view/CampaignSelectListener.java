/*
 * On a tracked click, replaces the OtherPayCoinsPayWithOtherView content through setupView with a
 * new OtherPaySelectCampaignView built from the view's context and its current paymentParam.
 */
package com.norretro.pay.view;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class CampaignSelectListener extends TrackedClickListener {
    final OtherPayCoinsPayWithOtherView view;

    CampaignSelectListener(OtherPayCoinsPayWithOtherView otherPayCoinsPayWithOtherView) {
        this.view = otherPayCoinsPayWithOtherView;
    }

    @Override
    public void onTrackedClick(View view) {
        this.view.setupView(OtherPaySelectCampaignView.createView(this.view.getContext(), this.view.paymentParam));
    }
}
