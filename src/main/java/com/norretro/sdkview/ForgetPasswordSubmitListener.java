/*
 * Submit handler for ForgetPasswdView. It checks the trimmed address and enforces the per-address
 * send interval using the time InstallConfig keeps. If sending is allowed, it broadcasts an event
 * and sends AccountRequest.forgetPassword through the view. The view's requestDidSuccess stores
 * the new send time.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.request.ApiRequest;
import com.bralaro.define.InstallConfig;


import org.json.JSONException;
import org.json.JSONObject;

class ForgetPasswordSubmitListener extends TrackedClickListener {

	private final ForgetPasswdView view;

	ForgetPasswordSubmitListener(ForgetPasswdView view) {
		this.view = view;
	}

	@Override
	public void onTrackedClick(View v) {
		String email = this.view.emailEdit.getText().toString().trim();
		// An empty address shows the field hint, and a malformed one shows the format error.
		if (email == null || email.length() == 0) {
			// The field's hint is shown as the prompt, so the layout must give emailEdit a hint.
			String warning = this.view.emailEdit.getHint().toString();
			this.view.showTipWithWarning(this.view.emailEdit, warning);
		} else if (!this.view.isValidEmail(email)) {
			this.view.showTipResWithWarning(this.view.emailEdit,
                    ForgetPasswdView.getStringId("okgame_email_format_error"));
		} else {
			// The lookup is keyed by the trimmed address, so each email has its own hour.
			long lastTime = InstallConfig.getForgetPasswordTime(
					this.view.getContext(), email);
			// One mail per address per hour (3600000 ms); a stored time of 0 or less means none
			// was sent. For example, a send 30 minutes ago gives 1800000, which is below the
			// limit, so only the tip is shown.
			if (lastTime > 0
					&& (System.currentTimeMillis() - lastTime) < 3600000) {
				// 只有一小时后才能再次发送
				this.view.showTipResource(
                        ForgetPasswdView.getStringId("okgame_forget_pw_tips"));
			} else {
				// 可以发送了
				JSONObject eventData = new JSONObject();
				try {
					eventData.put("id", 2);
					eventData.put("email", email);
                } catch (JSONException e) {
                }
                // Event 10007, with id 2 and the address, is broadcast before the request is made.
                PushService.broadcastData(this.view.getContext(),
						10007, eventData);
				this.view.setDialogContext();
				ApiRequest params = AccountRequest
						.forgetPassword(email);
				// No time is saved here. The time is saved only when the reply reports status 1,
				// so a request that fails does not start the hour.
				this.view.handleRequest(params);
			}
		}
	}
}
