// Stand-in for the Google Play billing helper (com.iab.helper.util, not served): one purchase,
// kept as its JSON (orderId, productId, purchaseToken, developerPayload).
package com.iab.helper.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonContainer extends com.a.a.b.p {
	private JSONObject json = new JSONObject();

	public JsonContainer() {
	}

	public JsonContainer fromJson(JSONObject json) {
		this.json = json;
		return this;
	}

	public JSONObject toJson() {
		return json;
	}

	@Override
	public JSONObject k() throws JSONException {
		return new JSONObject(json.toString());
	}

	public String getDeveloperPayload() {
		return json.optString("developerPayload");
	}

	public String getToken() {
		return json.optString("purchaseToken");
	}

	public String getOrderId() {
		return json.optString("orderId");
	}

	public String getSku() {
		return json.optString("productId");
	}
}
