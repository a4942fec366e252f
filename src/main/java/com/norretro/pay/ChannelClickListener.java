/*
 * Click handler that passes the owner dialog's selectedType, as last set by PayTypeCheckListener,
 * to the owner's onTypeChosen.
 */
package com.norretro.pay;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;

class ChannelClickListener extends TrackedClickListener {

	final PayTypeSelectDialog owner;
	
	ChannelClickListener (PayTypeSelectDialog _owner) {
		owner = _owner;
	}

	@Override
	public void onTrackedClick(View v) {
		owner.onTypeChosen(owner.selectedType);
	}
}
