/*
 * Handles the register button by reading the account, password and confirmation fields, each
 * trimmed, and checking them in that order. It stops at the first failure with a warning tip on
 * that field. Only when every check passes does the view send a register request with the account
 * and password.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.login.AccountRequest;

class RegisterSubmitListener extends TrackedClickListener {
	final RegisterView view;

	RegisterSubmitListener(RegisterView registerView) {
		this.view = registerView;
	}

	@Override
	public void onTrackedClick(View v) {
		String account = view.accountEdit.getText().toString().trim();
		if (view.validateEmail(account)) {
			String password = view.passwordEdit.getText().toString().trim();
			// The result of the length check picks the case: 0 shows the field's own hint as the
			// warning, any negative value shows the length error text, and 1 or more passes on.
			int validate = view.checkPasswordLength(password);
			if (validate < 1) {
				if (validate == 0) {
					view.showTipWithWarning(view.passwordEdit, view.passwordEdit
							.getHint().toString());
				} else {
					view.showTipWithWarning(view.passwordEdit, view.getResources()
							.getString(
									RegisterView
											.getStringId("vsgm_tony_common_passwd_length_err")));
				}
				return;
			}

			String commitPassword = view.commitPasswordEdit.getText().toString()
					.trim();
			validate = view.checkPasswordLength(commitPassword);
			if (validate < 1) {
				if (validate == 0) {
					view.showTipWithWarning(view.commitPasswordEdit, view.commitPasswordEdit
							.getHint().toString());
				} else {
					view.showTipWithWarning(view.commitPasswordEdit,
							view.getResources().getString(
									RegisterView
											.getStringId("vsgm_tony_common_passwd_length_err")));
				}
				return;
			}
			// Both values are compared after trimming, so "abc " and "abc" count as a match.
			if (!password.equals(commitPassword)) {
				view.showTipResWithWarning(view.commitPasswordEdit,
						RegisterView
								.getStringId("vsgm_tony_change_dlg_disagree"));
				return;
			}

			view.handleRequest(AccountRequest.register(account, password));
		}
	}
}
