/*
 * Click handler for the upgrade button that reads the three fields of the UpdateAccountView it
 * holds and, when all of them pass, hands AccountRequest.upgradeAccount to the view's
 * handleRequest.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.login.AccountRequest;

/**
 * Upgrade button: email, password, confirmation and match are checked in order, the first failure
 * warns on its field; then the upgrade request is sent.
 */
class UpdateAccountSubmitListener extends TrackedClickListener {
	final UpdateAccountView view;

	UpdateAccountSubmitListener(UpdateAccountView view) {
		this.view = view;
	}

	@Override
	public void onTrackedClick(View v) {
		String account = view.accountEdit.getText().toString().trim();
		if (!view.validateAccount(account)) {
			return;
		}
		// Values are trimmed before checking, so " abc123 " becomes "abc123", which has six chars
		// and passes the length check.
		String password = view.passwordEdit.getText().toString().trim();
		int validate = view.checkPasswordLength(password);
		// checkPasswordLength only classifies, so this listener shows the tip itself: 0 means
		// empty and warns with the hint, and -1 means too short.
		if (validate < 1) {
			if (validate == 0) {
				view.showTipWithWarning(view.passwordEdit, view.passwordEdit.getHint().toString());
			} else {
				view.showTipResWithWarning(view.passwordEdit,
						UpdateAccountView.getStringId("vsgm_tony_common_passwd_length_err"));
			}
			return;
		}
		String commitPassword = view.commitPasswordEdit.getText().toString().trim();
		// The confirmation is trimmed the same way, so trailing spaces alone never cause a
		// mismatch.
		if (!password.equals(commitPassword)) {
			view.showTipResWithWarning(view.commitPasswordEdit,
					UpdateAccountView.getStringId("vsgm_tony_change_dlg_disagree"));
			return;
		}
		view.handleRequest(AccountRequest.upgradeAccount(account, password));
	}
}
