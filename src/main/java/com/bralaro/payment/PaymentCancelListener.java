/*
 * Reports to the game that the payment failed when the player dismisses the payment confirmation
 * dialog.
 */
package com.bralaro.payment;

import android.content.DialogInterface;

class PaymentCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * The task that owns the dialog; it is used to reach its PaymentManager.
	 */
	final PaymentDialogTask owner;

	
	PaymentCancelListener(PaymentDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A dismissed dialog is reported as a failed payment, and only when a listener is set.
		if(owner.host.paymentListener != null) {
			owner.host.paymentListener.paymentFailed("user cancel");
		}
	}
}
