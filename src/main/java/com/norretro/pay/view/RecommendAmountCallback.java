/*
 * Takes the loaded campaign for OtherPayRecommendAmountView: a result is stored and
 * fallbackToWebView runs, while a null result shows progress again and hands the request to
 * offerRetry.
 */
package com.norretro.pay.view;

import com.norretro.pay.PayCampaignCallback;
import com.bralaro.account.login.AccountRequest;

class RecommendAmountCallback implements PayCampaignCallback {
    final OtherPayRecommendAmountView view;

    RecommendAmountCallback(OtherPayRecommendAmountView view) {
        this.view = view;
    }

    @Override
    public void onCampaignLoaded(AccountRequest request, PayCampaign result) {
        this.view.hideProgress();
        if (result != null) {
            this.view.campaign = result;
            this.view.fallbackToWebView();
            return;
        }
        this.view.showProgress();
        this.view.offerRetry(request);
    }
}
