// Stand-in for the obfuscated billing class com.a.a.b.p (Google Play billing helper, not served):
// a purchase that gives its JSON through k(). The billing stand-in's JsonContainer is one.
package com.a.a.b;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class p {
	/** the purchase as JSON */
	public abstract JSONObject k() throws JSONException;
}
