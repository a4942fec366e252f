/*
 * PayDialog.hideProgress posts this with a 100 ms delay; it fades the progress overlay from opaque
 * to clear over 50 ms, stops the spinner and clears progressShowing so back presses work again.
 */
package com.norretro.pay;

import android.view.animation.AlphaAnimation;

import com.norretro.circularprogress.CircularProgressBar;
import com.bralaro.util.ResourceUtil;

class HideProgressRunnable implements Runnable {

	final PayDialog dialog;
	
	HideProgressRunnable(PayDialog dialog) {
		this.dialog = dialog;
	}	
	
	@Override
	public void run() {

		AlphaAnimation alphaAnimation = new AlphaAnimation (1, 0);
		alphaAnimation.setDuration(50);
		alphaAnimation.setAnimationListener(new ProgressFadeOutListener(this));
		dialog.progressView.startAnimation(alphaAnimation);
		((CircularProgressBar)dialog.baseView.findViewById(ResourceUtil.getViewId("progress_bar"))).stop();
		dialog.progressShowing = false;
	}
}
