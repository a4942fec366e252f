/*
 * Contract that each payment dialog page implements: back handling, notices when it is shown again
 * or removed, its title and stacking tag, the flags that say how back and closing treat it, and
 * its layout params with show and hide animations.
 */
package com.norretro.viewinterface;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * A page of the payment dialog (PayDialog stacks them in its container).
 */
public interface SdkViewHost {

	/**
	 * Steps back inside the page (for example pops a nested page); the dialog ignores the result.
	 */
	boolean stepBack();

	/**
	 * The page is shown again after the page above it was removed.
	 */
	void onShownAgain();

	/**
	 * The page is being removed.
	 */
	void onRemoved();

	CharSequence getViewTitle();

	/**
	 * Two pages of one class with equal tags are not stacked on each other.
	 */
	Object getClassTag();

	/**
	 * True when the page takes the back press itself (stepBack then handles it).
	 */
	boolean isModal();

	/**
	 * True when the page may be removed once a payment has finished.
	 */
	boolean isCloseable();

	/**
	 * True when the dialog's back button shows for this page.
	 */
	boolean isBackable();

	ViewGroup.LayoutParams getSdkViewLayoutParams();

	Animation createShowAnimation(Animation.AnimationListener listener);

	Animation createHideAnimation(Animation.AnimationListener listener);
}
