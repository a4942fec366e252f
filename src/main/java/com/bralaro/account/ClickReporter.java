/*
 * Reports floating-button clicks and purchases as AccountRequest calls built by
 * reportFloatButton(). Each report sends the button, the current user's id (empty when no user is
 * signed in) and a timestamp in seconds. It also sends a flag that PasswordEncoder encodes from
 * the button, the user id, a fixed salt and the timestamp. reportPurchaseObject delegates to
 * reportPurchase with the string form of purchase.k().
 */
package com.bralaro.account;

import com.a.a.b.p;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.account.po.MobUser;
import com.bralaro.request.PasswordEncoder;

import org.json.JSONException;

public class ClickReporter {

	public static void reportClick(int button) {
		reportButton(String.valueOf(button));
	}
	
	private static void reportButton(String button) {
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		String useridStr = (user == null ? "" : user.getUserid());
		// Integer division truncates milliseconds to whole seconds, e.g. 12345678 ms gives
		// "12345".
		String timeStr = String.valueOf(System.currentTimeMillis() / 1000l);
		AccountRequest request = AccountRequest.reportFloatButton();
		request.addParam("btn", button);
		request.addParam("userid", useridStr);
		request.addParam("time", timeStr);
		// The flag is built from the same strings sent as btn, userid and time, in that order, so
		// button 3 with no user encodes "3", then the salt, then the time.
		request.addParam("flag",  PasswordEncoder.encode(button + useridStr + "FLAG_SALT_PLACEHOLDER" + timeStr));
		request.execute();
	}

	public static void reportPurchaseObject(int button, p purchase) {
		try {
			String jsonStr = purchase.k().toString();
			// If building the string throws JSONException, the empty catch means no report is
			// sent.
			reportPurchase(button, jsonStr);
		}catch(JSONException e){
			
		}
	}
	
	public static void reportPurchase(int button, String purchaseJson) {
		MobUser user = MobUserManager.getInstance().getCurrentUser();
		String useridStr = (user == null ? "" : user.getUserid());
		String timeStr = String.valueOf(System.currentTimeMillis() / 1000l);
		AccountRequest request = AccountRequest.reportFloatButton();
		// btn is sent as an int parameter here, but the flag still concatenates its decimal form,
		// matching what reportClick encodes for the same number.
		request.addIntParam("btn", button);
		request.addParam("purchase", purchaseJson);
		
		request.addParam("userid", useridStr);
		request.addParam("time", timeStr);
		request.addParam("flag",  PasswordEncoder.encode(button + useridStr + "FLAG_SALT_PLACEHOLDER" + timeStr));
		request.execute();
	}
}
