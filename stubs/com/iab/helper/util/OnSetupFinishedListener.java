// Stand-in for the Google Play billing helper (com.iab.helper.util, not served).
package com.iab.helper.util;

public interface OnSetupFinishedListener {
	void onSetupFinished(IabResult result);
}
