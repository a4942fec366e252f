/*
 * Contract that each account dialog page implements: its layout params, show and hide animations,
 * the flags that decide how back and closing treat it, and an optional bar title.
 */
package com.norretro.viewinterface;

import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * A page of the SDK's account dialog (AccountPagesDialog stacks them in its container through
 * DialogManager).
 */
public interface SdkViewPanel {

	/**
	 * Layout params the page is added to the dialog's container with.
	 */
	LinearLayout.LayoutParams getSdkViewLayoutParams();

	Animation createShowAnimation(Animation.AnimationListener listener);

	Animation createHideAnimation(Animation.AnimationListener listener);

	/**
	 * While true, back stays on this page instead of removing it.
	 */
	boolean isInteractive();

	boolean isCloseable();

	boolean isModal();

	/**
	 * Title shown in the dialog's bar; null keeps the default title.
	 */
	String getViewTitle();
}
