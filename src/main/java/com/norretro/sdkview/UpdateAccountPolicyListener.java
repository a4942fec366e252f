/*
 * Click handler for the upgrade form's agreement text that opens the policy dialog with the
 * UpdateAccountView's context and schedules UpdateAccountPolicyCheckRunnable on the same checkbox.
 */
package com.norretro.sdkview;

import android.view.View;
import android.widget.CheckBox;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.dialog.PolicyDialog;
import com.bralaro.dialog.PolicyType;

class UpdateAccountPolicyListener extends TrackedClickListener {

	private final UpdateAccountView view;

	private final CheckBox box;

	UpdateAccountPolicyListener(UpdateAccountView view, CheckBox box) {
		this.view = view;
		this.box = box;
	}

	@Override
	public void onTrackedClick(View v) {
        // A new dialog is created on every click, and the delayed tick does not wait for the
        // dialog to close.
        PolicyDialog pd = new PolicyDialog(this.view.getContext(),
				PolicyType.Policy);
		pd.show();
		// Shows the policy, then checks the box 500 ms later.
		this.box.postDelayed(new UpdateAccountPolicyCheckRunnable(this, this.box), 500);
	}
}
