package com.bralaro.net;

/**
 * Outcome of a Google sign-in started by LoginManager2.
 */
public interface LoginListener {

	void onSuccess();

	/**
	 * @param playServicesErrorCode the Google Play services error code
	 */
	void onFailure(int playServicesErrorCode);
}
