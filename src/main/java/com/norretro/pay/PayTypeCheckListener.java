/*
 * Maps the checked radio button to the owner's selectedType: radio_google gives 0, radio_other
 * gives 1, and any other id, including -1 when the check is cleared, gives 2. ChannelClickListener
 * later submits that value.
 */
package com.norretro.pay;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.bralaro.util.ResourceUtil;

class PayTypeCheckListener implements OnCheckedChangeListener {

	final PayTypeSelectDialog owner;
	
	PayTypeCheckListener (PayTypeSelectDialog _owner) {
		owner = _owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioId = ResourceUtil.getViewId("radio_google");
	    if (radioId == checkedId) {
	    	owner.selectedType = 0;
        } else {
        	radioId = ResourceUtil.getViewId("radio_other");
        	if (radioId == checkedId) {
        		owner.selectedType = 1;
        	} else {
        		owner.selectedType = 2;
        	}
        }
	}
}
