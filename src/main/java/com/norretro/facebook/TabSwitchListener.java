/*
 * Maps the checked button of a tab radio group to a page of the dialog's pager and switches to
 * that page without animation.
 */
package com.norretro.facebook;

import android.widget.RadioGroup;

import com.bralaro.util.ResourceUtil;

class TabSwitchListener implements RadioGroup.OnCheckedChangeListener {

 	final FacebookDialog dialog;
	TabSwitchListener(FacebookDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each id is looked up by resource name on every change. Any id other than the like and
		// share buttons selects page 2.
		if (checkedId == ResourceUtil.getViewId("radio_like"))
			dialog.pager.setCurrentItem(0, false);
		else if (checkedId == ResourceUtil.getViewId("radio_share"))
			dialog.pager.setCurrentItem(1, false);
		else
			dialog.pager.setCurrentItem(2, false);
	}

}
