/*
 * Tracks the one registered PayDialog and forwards back presses, progress, dismissal and page
 * updates to it; each of these forwarders does nothing when no dialog is registered. It also
 * animates the page stack inside a view group. Adding a page posts an AddViewRunnable. Removing
 * one starts the top page's hide animation and posts a RemoveViewRunnable. release() unregisters
 * the dialog and then lets PayResultDialog show any pending result.
 */
package com.norretro.pay;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.norretro.viewinterface.SdkViewHost;

public class PayDialogManager {
	PayDialog dialog;
	/**
	 * Created lazily by getInstance; the static forwarders never create it, so they do nothing
	 * before the first getInstance call.
	 */
	static PayDialogManager instance;
	
	private PayDialogManager () {
		
	}
	
	public static boolean isShowing () {
		// A dialog counts as showing from setDialog until release() clears it.
		return instance != null && instance.dialog != null;
	}
	
	public static PayDialogManager getInstance () {
		if (instance == null) {
			instance = new PayDialogManager ();
		}
		return instance;
	}
	
	
	public void setDialog (PayDialog _dialog) {
		dialog = _dialog;
	} 
	
	public static void release () {
		if (instance != null) {
			instance.dialog = null;
		}
		// Runs even when no instance exists, so a deferred result can still appear.
		PayResultDialog.showPendingResult ();
	}
	
	public static void handleBackPressed () {
		if (instance != null && instance.dialog != null) {
			instance.dialog.onBackPressed();
		}
	}
	
	public static void pauseDialog () {
		if (instance != null && instance.dialog != null) {
			instance.dialog.showProgress();
		}
	}
	
	public static void resumeDialog () {
		if (instance != null && instance.dialog != null) {
			instance.dialog.hideProgress();
		}
	}
	
	public static void dismissDialog () {
		if (instance != null && instance.dialog != null) {
			instance.dialog.dismiss();
		}
	}
	
	public static void showView (View v) {
		// Only views implementing SdkViewHost are added, and the header is then updated from that
		// view.
		if (instance != null && instance.dialog != null && v instanceof SdkViewHost) {
			instance.dialog.addPage(v);
			instance.dialog.updateHeader((SdkViewHost)v);
		}
	}
	
	public static void updateHeaderIfHost (View v) {
		if (instance != null && instance.dialog != null && v instanceof SdkViewHost) {
			instance.dialog.updateHeader((SdkViewHost)v);
		}
	}
	
	public static void addViewWithAnimation (ViewGroup group, View child) {
		// A null child or an empty group adds nothing here.
		if (child != null && group.getChildCount() > 0) {
			View last = group.getChildAt(group.getChildCount() - 1);
			// only add when the top page is not already this page
			if (!last.getClass().getName().equals(child.getClass().getName()) ||
					((last instanceof SdkViewHost && child instanceof SdkViewHost) && !(((SdkViewHost)last).getClassTag().equals(((SdkViewHost)child).getClassTag())))) {
				// Posting with zero delay runs the add on a later turn of the group's message loop
				// instead of during the current call.
				group.postDelayed(new AddViewRunnable (group, child), 0);
			}
		}
	}
	
	public static boolean removeTopView (ViewGroup group) {
		if (group == null) {
			return false;
		} else if (group instanceof SdkViewHost && ((SdkViewHost) group).stepBack()) {
			return true;
		} else if (group.getChildCount() > 1) {
			View toRemove = group.getChildAt(group.getChildCount() - 1);
    		View child = group.getChildAt(group.getChildCount() - 2);
			// For example, a 300 ms hide animation posts the swap after 150 ms; a view that is not
			// an SdkViewHost, or a failing animation, gives 0, so the swap is posted at once.
			long duration = startAnimationAndGetDuration (group.getChildAt(group.getChildCount() - 1), null);
			// swap pages halfway through the hide animation
    		group.postDelayed(new RemoveViewRunnable (child, toRemove, group), duration / 2);
    		return true;
		}
		return false;
	}

	static void startEnterAnimation(View view,
			AnimationListener listener) {
		if (view instanceof SdkViewHost) {
			try {
				// Animation errors are ignored, so the page then appears without animation.
				final Animation an = ((SdkViewHost) view).createShowAnimation (listener);
				view.startAnimation(an);
			} catch (Exception e) {
			}
		}
	}
	
	private static long startAnimationAndGetDuration(View view,
			AnimationListener listener) {
		if (view instanceof SdkViewHost) {
			try {
				final Animation an = ((SdkViewHost) view).createHideAnimation (listener);
				view.startAnimation(an);
				return an.getDuration();
			} catch (Exception e) {
			}
		}
		return 0l;
	}
	
	public static void refreshDialog () {
		if (instance != null && instance.dialog != null) {
			instance.dialog.removeFinishedPages();
		}
	}
}
