/*
 * One listener class serves every provider icon: all instances share the ThirdLoginView, and the
 * clicked icon's tag, set in ThirdLoginView.bind, picks the ThirdType passed to loginWithThird.
 */
package com.norretro.sdkview;

import android.view.View;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.po.ThirdType;

/**
 * 点击第三方登录图标的某个时触发的动作
 * 
 */
class ThirdLoginIconListener extends TrackedClickListener {

	private final ThirdLoginView view;

	ThirdLoginIconListener(ThirdLoginView view) {
		this.view = view;
	}

	@Override
	public void onTrackedClick(View v) {
		// Each icon must carry its ThirdType as the view tag, or the cast throws
		// ClassCastException.
		this.view.loginWithThird((ThirdType) v.getTag());
	}
}
