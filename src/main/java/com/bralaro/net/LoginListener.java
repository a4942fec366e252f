/*
 * A pair of callbacks for one Google sign-in: a success that carries no data, or a failure that
 * carries a status code.
 */
package com.bralaro.net;

/**
 * Outcome of a Google sign-in started by ThirdPartyLoginManager.
 */
public interface LoginListener {

	void onSuccess();

	/**
	 * @param playServicesErrorCode the Google Play services error code
	 */
	void onFailure(int playServicesErrorCode);
}
