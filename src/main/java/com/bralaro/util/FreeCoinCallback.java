/*
 * Listener that, on success, marks the key finished and stores the user id in the shared
 * preferences; start and failure do nothing, so a failed request leaves the key unmarked.
 */
package com.bralaro.util;

import com.bralaro.account.po.MobUser;
import com.bralaro.request.ApiRequest;
import com.bralaro.request.RequestListener;

class FreeCoinCallback implements RequestListener {
	private final String key;
	private final MobUser user;

	FreeCoinCallback(String key, MobUser user) {
		this.key = key;
		this.user = user;
	}

	@Override
	public void requestDidFailed(ApiRequest request) {
	}

	@Override
	public void requestDidStart(ApiRequest request) {
	}

	@Override
	public void requestDidSuccess(ApiRequest request,
			String result) {
		// The flag and the id are committed separately, flag first.
		CoinGiftHelper.coinPrefs.edit().putBoolean(this.key, true).commit();
		CoinGiftHelper.coinPrefs.edit()
				.putString("id", this.user.getUserid()).commit();
	}
}
