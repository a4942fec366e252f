/*
 * Text view that shows a message for three seconds and then hides itself.
 */
package com.norretro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Tip line of an SDK page (found by the tag "122454124"): show() puts the text up and hides it
 * again after a few seconds.
 */
public class SdkTipsTextView extends TextView {

	private static final long SHOW_TIME = 3000L;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public SdkTipsTextView(Context context) {
		super(context);
	}

	public SdkTipsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SdkTipsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void show(String content) {
		// Cancels any pending hide so a repeated show stays up for a full 3000 ms from the latest
		// call.
		removeCallbacks(hideRunnable);
		setText(content);
		setVisibility(View.VISIBLE);
		postDelayed(hideRunnable, SHOW_TIME);
	}
}
