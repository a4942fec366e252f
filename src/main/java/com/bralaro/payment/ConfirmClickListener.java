/*
 * Dialog button handler: any click, whichever button, pays for the stored param through the owning
 * task's host pay handler and host activity, passing null as the second argument.
 */
package com.bralaro.payment;

import android.content.DialogInterface;

import com.bralaro.define.PaymentParam;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final PaymentParam param;
    
    final PaymentDialogTask owner;

    ConfirmClickListener(PaymentDialogTask owner, PaymentParam param) {
		this.owner = owner;
		this.param = param;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.host.payHandler.pay(owner.host.activity, null, param);
	}
}
