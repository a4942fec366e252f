// Stand-in for the Google Play billing helper (com.iab.helper.util, not served).
package com.iab.helper.util;

import java.util.List;

public interface OnInventoryFinishedListener {
	/** owned: the purchases of the queried skus that are not consumed yet */
	void onInventoryFinished(IabResult result, List<JsonContainer> owned);
}
