/*
 * A thin RelativeLayout base whose three constructors pass straight to the framework, so
 * subclasses can be made in code or inflated from XML.
 */
package com.norretro.sdkview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the SDK's RelativeLayout views (the account centre, the scroll announcement bar). A
 * subclass builds its content in initView once it is inflated.
 */
public class BaseRelativeLayout extends RelativeLayout {

	public BaseRelativeLayout(Context context) {
		super(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The default body does nothing, so calling it on a subclass that does not override it has no
	 * effect.
	 */
	public void initView() {
	}
}
