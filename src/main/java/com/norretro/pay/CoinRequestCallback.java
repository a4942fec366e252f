/*
 * Single listener for every CoinManager request, dispatching on the request tag. A successful
 * response is parsed as JSON, and only a status of 1 counts as success. Its data object is written
 * into CoinManager fields before the matching callback fires. Failed product-list and campaign
 * requests, and product or campaign responses without usable data, reach their callbacks with a
 * null result; funds, rate and bonus-rate failures are not reported.
 */
package com.norretro.pay;

import com.norretro.pay.view.PayCampaign;
import com.norretro.pay.view.ProductItem;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class CoinRequestCallback implements RequestListener {

	final CoinManager manager;
	
	CoinRequestCallback (CoinManager _manager) {
		manager = _manager;
	}

	@Override
	public void requestDidFailed(ApiRequest ar) {
		// Callbacks stay set after a failure, so a later response of the same kind still reaches
		// them.
		if ("refreshPayCampaign".equals(ar.getTag())) {
			if (manager.campaignCallback != null) {
				manager.campaignCallback.onCampaignLoaded((AccountRequest) ar, null);
			}
		} else if ("refreshProductList".equals(ar.getTag())) {
			if (manager.productCallback != null) {
				manager.productCallback.onProductsLoaded((AccountRequest) ar, null);
			}
		}
	}
	
	@Override
	public void requestDidStart (ApiRequest ar) {
		
	}

	@Override
	public void requestDidSuccess(ApiRequest ar, String response) {
		// A body that is not JSON throws JSONException, which is caught at the end, so no callback
		// fires for it.
		try {
			if ("refreshCoinFunds".equals(ar.getTag())) {
				JSONObject retObject = new JSONObject (response);
				if (retObject.optInt("status", 0) == 1) {
					JSONObject dataObj = retObject.optJSONObject("data");
					String account = dataObj.optString("account");
					int funds = dataObj.optInt("funds");
					// The user's balance is updated before notifying, so the callback can already
					// read the new value through getCoinFunds.
					manager.updateUserFunds (account, funds);
					if (manager.fundsCallback != null) {
						manager.fundsCallback.onFundsChanged (funds);
					}
				}
			} else if ("refreshCoinRate".equals(ar.getTag())) {
				JSONObject retObject = new JSONObject (response);
				if (retObject.optInt("status", 0) == 1) {
					JSONObject dataObj = retObject.optJSONObject("data");
					manager.currency = dataObj.optString("currency");
					// exchange_rate arrives as a string; for example "7" gives 7, and a missing
					// key gives -1.
					manager.exchangeRate = Integer.valueOf(dataObj.optString("exchange_rate", "-1"));
					if (manager.rateCallback != null) {
						manager.rateCallback.onRateRefreshed();
						// Cleared so the rate listener fires once per refreshCoinRate call.
						manager.rateCallback = null;
					}
				}
			} else if ("refreshCoinAddRate".equals(ar.getTag())) {
				JSONObject retObject = new JSONObject (response);
				if (retObject.optInt("status", 0) == 1) {
					JSONObject dataObj = retObject.optJSONObject("data");
					if (dataObj != null) {
						try {
							// Each value comes as a string; a missing or non-numeric one throws
							// NumberFormatException, and then all three reset to 0, which disables
							// the bonus.
							manager.rateStart = Long.valueOf(dataObj.optString("start"));
							manager.rateExpired = Long.valueOf(dataObj.optString("expired"));
							manager.addRate = Float.valueOf(dataObj.optString("rate"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
							manager.rateStart = 0l;
							manager.rateExpired = 0l;
							manager.addRate = 0f;
						}
					}
				}
			} else if ("refreshProductList".equals(ar.getTag())) {
				JSONObject retObject = new JSONObject (response);
				if (retObject.optInt("status", 0) == 1) {
					JSONObject dataObj = retObject.optJSONObject("data");
					if (dataObj != null && dataObj.length() > 0) {
						Iterator<String> ids = dataObj.keys();
						// The cache is cleared only when new non-empty data arrives, so an empty
						// or failed response keeps the previous products.
						manager.products.clear();
						while (ids.hasNext()) {
							String id = ids.next ();
							// Each key of data is a product id mapped to its details; list order
							// follows the JSON key iteration order.
							manager.products.add(ProductItem.fromJson(id, dataObj.optJSONObject(id)));
						}
						if (manager.productCallback != null) {
							// Exceptions from the listener are swallowed, and the listener is
							// cleared only when it returns normally.
							try {
								manager.productCallback.onProductsLoaded((AccountRequest) ar, manager.products);
								manager.productCallback = null;
							} catch (Exception e) {
							}
						}
					} else if (manager.productCallback != null) {
						try {
							// Empty data is reported as null, but the listener stays set.
							manager.productCallback.onProductsLoaded((AccountRequest) ar, null);
						} catch (Exception e) {
						}
					}
				} else if (manager.productCallback != null) {
					try {
						manager.productCallback.onProductsLoaded((AccountRequest) ar, null);
					} catch (Exception e) {
					}
				}
			} else if ("refreshPayCampaign".equals(ar.getTag())) {
				JSONObject retObject = new JSONObject (response);
				if (retObject.optInt("status", 0) == 1) {
					JSONObject dataObj = retObject.optJSONObject("data");
					if (manager.campaignCallback != null) {
						manager.campaignCallback.onCampaignLoaded((AccountRequest) ar, PayCampaign.fromJson(dataObj));
					}
					// Cleared after any successful response, even when no listener was set.
					manager.campaignCallback = null;
				} else if (manager.campaignCallback != null) {
					manager.campaignCallback.onCampaignLoaded((AccountRequest) ar, null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
