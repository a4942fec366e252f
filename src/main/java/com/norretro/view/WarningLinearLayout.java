/*
 * Linear layout that flags an invalid field by going activated and shaking, and clears the flag
 * when focus lands inside it.
 */
package com.norretro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Frame of a form field: warn() marks the field (activated state, shown by the warning
 * background) and shakes it; the mark goes once the field is focused again.
 */
public class WarningLinearLayout extends LinearLayout {

	public WarningLinearLayout(Context context) {
		super(context);
	}

	public WarningLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WarningLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void warn() {
		setActivated(true);
		// Moves sideways between -10 and 10 px, because the cycle interpolator runs three sine
		// cycles over the 300 ms.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(300L);
		shake.setInterpolator(new CycleInterpolator(3));
		startAnimation(shake);
	}

	@Override
	public void requestChildFocus(android.view.View child, android.view.View focused) {
		super.requestChildFocus(child, focused);
		// Cleared after the parent handles the focus request, whenever any descendant takes focus.
		setActivated(false);
	}
}
