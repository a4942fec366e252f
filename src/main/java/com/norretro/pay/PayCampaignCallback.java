/*
 * Receives a channel's pay campaign, or null on failure or non-success status.
 */
package com.norretro.pay;

import com.norretro.pay.view.PayCampaign;
import com.bralaro.account.login.AccountRequest;

public interface PayCampaignCallback {

	public void onCampaignLoaded (AccountRequest request, PayCampaign campaign);
}
