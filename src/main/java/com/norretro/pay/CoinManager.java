/*
 * Enum singleton holding the coin payment state: the cached product list, the exchange rate and
 * currency, and a time-limited bonus rate. Each refresh method posts a signed request, tagged by
 * its kind, to the API server. All requests share one CoinRequestCallback, which parses each
 * response by tag and writes back into these fields. Results reach callers through the callback
 * fields that the refresh methods store, one per kind, so a second request of the same kind
 * replaces the earlier listener. Coin funds are kept on the current MobUser, not here.
 */
package com.norretro.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norretro.pay.view.ProductItem;
import com.bralaro.account.MobUserManager;
import com.bralaro.account.po.MobUser;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.net.ServerConfig;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;
import com.bralaro.util.CommonUtil;
import com.bralaro.util.DesUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public enum CoinManager {
		INSTANCE;
		
		/**
		 * 0 means not read yet; shouldShowRecharge fills it from the stored config, or with 1 when
		 * the config is absent or unreadable.
		 */
		private int recommendCharge = 0;
		/**
		 * Stays -1 until a successful rate response arrives, and is -1 again when that response
		 * lacks exchange_rate.
		 */
		int exchangeRate = -1;
		String currency = "USD";
		List products = new ArrayList();
		/**
		 * Bonus window bounds in seconds since the epoch; both are compared against the current
		 * time in isInAddRatePeriod.
		 */
		long rateStart;
		long rateExpired;
		/**
		 * A rate of 0 disables the bonus whatever the window; a parse failure resets it and both
		 * bounds to 0.
		 */
		float addRate;
		
		/**
		 * One listener serves every request and dispatches on the request tag, so the tags set
		 * here must match those checked in CoinRequestCallback.
		 */
		private RequestListener requestListener = new CoinRequestCallback(this);
		/**
		 * One pending listener per request kind, read by CoinRequestCallback when the matching
		 * response arrives.
		 */
		ProductListCallback productCallback;
		RateCallback rateCallback;
		PayCampaignCallback campaignCallback;
		FundsCallback fundsCallback;
		
		// reads isRecommendCharge from the stored SDK config once; 2 or more hides recharge
		public boolean shouldShowRecharge (Context context) {
			// The config is read only while recommendCharge is 0; a stored value of 0 leaves it at
			// 0, so the config is decrypted again on every call.
			if (recommendCharge == 0) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				String cypherSdkConfigStr = sp.getString("sdk_config_str", null);
				if (cypherSdkConfigStr != null && cypherSdkConfigStr.length() > 0) {
					try {
						JSONObject jo = new JSONObject (DesUtil.decrypt(cypherSdkConfigStr));
						recommendCharge = jo.optInt("isRecommendCharge", 1);
					} catch (Throwable e) {
						e.printStackTrace();
						recommendCharge = 1;
					}
				} else {
					recommendCharge = 1;
				}
			}
			// For example, isRecommendCharge 1 shows recharge and 2 hides it; a missing key counts
			// as 1.
			return recommendCharge < 2; 
		}
		
		public ProductItem findProductByPrice (float price) {
			for (Iterator ti = products.iterator(); ti.hasNext();) {
				ProductItem product = (ProductItem) ti.next();
				// Uses exact float equality, so the price must be built the same way as the
				// product amount; the first match in list order wins.
				if (Float.valueOf(product.amount).floatValue() == price) {
					return product;
				}
			}
			return null;
		}
		
		public float getAddRate () {
			return addRate;
		}
		
		public boolean isInAddRatePeriod () {
			// Converted to seconds to match rateStart and rateExpired; both bounds are inclusive.
			long nowTime = System.currentTimeMillis() / 1000;
			return addRate != 0f && nowTime >= rateStart && nowTime <= rateExpired;
		}
		
		public int getExchangeRate () {
			return exchangeRate;	
		}
		
		public String getCurrency () {
			return currency;
		}
		
		public void updateUserFunds (String account, int funds) {
			MobUser user = MobUserManager.getInstance().getCurrentUser();
			if (user != null) {
				// The balance is only written when the response's account is the logged-in user's,
				// so a reply for another account is ignored.
				if (user.getUserid().equals(account)) {
					user.setCoinFunds(funds);
				}
			}
		}
		
		public void refreshCoins (String account) {
			// Sends the funds and bonus-rate requests separately; each response is handled on its
			// own by its tag.
			refreshCoinFunds (account);
			refreshCoinAddRate (account);
		}
		
		public void refreshCoinAddRate (String account) {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("account", account);
			params.put("releasePlatform", CommonUtil.getEnvironmentName());
			ApiRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/coins/present", params).setSignatureField("signature");
			request.setTag ("refreshCoinAddRate");
			request.setListener(requestListener);
			request.execute();
		}
		
		public void refreshCurrentFunds () {
			MobUser user = MobUserManager.getInstance().getCurrentUser();
			if (user != null) {
				refreshCoinFunds (user.getUserid());
			}
		}
		
		public void setFundsCallback (FundsCallback callback) {
			fundsCallback = callback;
			// Setting the callback triggers a funds refresh for the current user; when no user is
			// logged in, no request is sent.
			refreshCurrentFunds ();
		}
		
		public int getCoinFunds () {
			MobUser user = MobUserManager.getInstance().getCurrentUser();
			// Returns the balance cached on the user; refreshCoinFunds updates it from the server.
			return user != null ? user.getCoinFunds() : 0;
		}
		
		public void refreshCoinFunds (String account) {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("account", account);
			params.put("releasePlatform", CommonUtil.getEnvironmentName());
			ApiRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/coins/funds", params).setSignatureField("signature");
			request.setTag ("refreshCoinFunds");
			request.setListener(requestListener);
			request.execute();
		}
		
		public void refreshCoinRate (String account, RateCallback callback) {
			final Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("account", account);
			params.put("releasePlatform", CommonUtil.getEnvironmentName());
			final ApiRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/coins/rate", params).setSignatureField("signature");
			request.setTag ("refreshCoinRate");
			request.setListener(requestListener);
			// Stored before execute so it is in place when the response is dispatched; it is
			// cleared after the first successful response.
			rateCallback = callback;
			request.execute();
		}
		
		public void refreshPayCampaign (MobUser user, int channelId, PayCampaignCallback callback) {
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("account", user.getUserid());
			params.put("channelId", String.valueOf(channelId));
			params.put("releasePlatform", CommonUtil.getEnvironmentName());
			ApiRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/pay/channel", params).setSignatureField("signature");
			request.setTag ("refreshPayCampaign");
			request.setListener(requestListener);
			campaignCallback = callback;
			request.execute();
		}
		
		public AccountRequest loadProductItems (MobUser user, ProductListCallback callback) {
			if (user != null) {
				// Products are cached after the first successful load; later calls answer at once
				// with a null request and the cached list, and send nothing.
				if (products.size() > 0) {
					callback.onProductsLoaded(null, products);
					// Clearing the field drops any earlier pending listener, so an older load
					// still in flight will not reach it.
					productCallback = null;
				} else {
					productCallback = callback;
					Hashtable<String, String> params = new Hashtable<String, String>();
					params.put("account", user.getUserid());
					params.put("role", user.getRoleId());
					params.put("roleName", user.getRoleName());
					params.put("server", user.getServerId());
					params.put("serverName", user.getServerName());
					params.put("releasePlatform", CommonUtil.getEnvironmentName());
					// Unlike the other requests this one is returned to the caller; null is
					// returned when the user is null or the cache answered.
					final AccountRequest request = AccountRequest.buildPost(ServerConfig.getApiUrl(), "/pay/productItems", params);
					request.setSignatureField("signature");
					request.setTag ("refreshProductList");
					request.setListener(requestListener);
					request.execute();
					return request;
				}
			}
			return null;
		}
}
