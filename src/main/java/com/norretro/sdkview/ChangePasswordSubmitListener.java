/*
 * Submit handler for ChangePasswdView. It reads the view's three fields and validates each with
 * the view's checkPasswordLength. Only when all of them pass and the new pair matches does it
 * broadcast an event and hand an AccountRequest.changePassword request to the view. The reply then
 * arrives at ChangePasswdView.requestDidSuccess.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.ixrodex.sdk.push.PushService;
import com.bralaro.account.login.AccountRequest;
import com.bralaro.request.ApiRequest;


/**
 * 确认修改密码
 * 
 */
class ChangePasswordSubmitListener extends TrackedClickListener {

	private final ChangePasswdView view;

	ChangePasswordSubmitListener(ChangePasswdView view) {
		this.view = view;
	}

	/**
	 * checkPasswordLength: 0 shows the field hint, a negative value shows the length error, and
	 * only 1 or more passes. Fields are checked in order (old, new, confirm), and the first
	 * failure stops and marks that field.
	 */
	@Override
	public void onTrackedClick(View v) {
		// Input is trimmed, so spaces at either end are never part of the password.
		String oldPwd = this.view.oldPasswordEdit.getText().toString().trim();
		int validLen = this.view.checkPasswordLength(oldPwd);
		if (validLen < 1) {
			// 0长度 或 非法长度
			String warning = null;
			if (validLen == 0) {
				// The field's own hint is reused as the prompt, so each field in the layout needs
				// a hint.
				warning = this.view.oldPasswordEdit.getHint().toString();
            } else {
                // The same length error string serves all three fields; the field passed to
                // showTipWithWarning shows which one failed.
                warning = this.view.getResources().getString(
						ChangePasswdView
                                .getStringId("vsgm_tony_common_passwd_length_err"));
			}
			this.view.showTipWithWarning(this.view.oldPasswordEdit, warning);
			return;
		}
		String newPwd = this.view.newPasswordEdit.getText().toString().trim();
		validLen = this.view.checkPasswordLength(newPwd);
		if (validLen < 1) {
			// 新密码有问题
			String warning = null;
			if (validLen == 0) {
				warning = this.view.newPasswordEdit.getHint().toString();
            } else {
                warning = this.view.getResources().getString(
						ChangePasswdView
                                .getStringId("vsgm_tony_common_passwd_length_err"));
			}
			this.view.showTipWithWarning(this.view.newPasswordEdit, warning);
			return;
		}
		String confirm = this.view.confirmPasswordEdit.getText().toString()
				.trim();
		validLen = this.view.checkPasswordLength(confirm);
		if (validLen < 1) {
			// 确认密码有问题
			String warning = null;
			if (validLen == 0) {
				warning = this.view.confirmPasswordEdit.getHint().toString();
            } else {
                warning = this.view.getResources().getString(
						ChangePasswdView
                                .getStringId("vsgm_tony_common_passwd_length_err"));
			}
			this.view.showTipWithWarning(this.view.confirmPasswordEdit, warning);
			return;
		}
		// The new password and its confirmation must match exactly after trimming.
		if (!newPwd.equals(confirm)) {
			this.view
					.showTipResWithWarning(
							this.view.confirmPasswordEdit,
                        ChangePasswdView.getStringId("vsgm_tony_change_dlg_disagree"));
			return;
		}
		// 通知服务器修改密码
        PushService.broadcastData(this.view.getContext(), 12004, null);
		// Only the trimmed old and new passwords are sent. The confirmation is used only for the
		// comparison.
		ApiRequest params = AccountRequest.changePassword(oldPwd,
				newPwd);
		// The reply reaches the view's requestDidSuccess, which clears all three fields on status
		// 1.
		this.view.handleRequest(params);
	}
}
