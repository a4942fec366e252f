// Stand-in for the Google Play billing helper (com.iab.helper.util, not served).
package com.iab.helper.util;

public interface OnPurchaseFinishedListener {
	/** purchase is null when the result is a failure */
	void onPurchaseFinished(IabResult result, JsonContainer purchase);
}
