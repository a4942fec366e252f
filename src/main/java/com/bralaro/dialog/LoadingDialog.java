/*
 * Shows an undimmed, transparent dialog with no title that holds a spinning circular progress bar.
 * The back key closes it and reports cancellation when back-cancel is allowed.
 */
package com.bralaro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.norretro.circularprogress.CircularProgressBar;
import com.bralaro.util.ResourceUtil;

public class LoadingDialog extends Dialog
{

	private boolean cancelable = true;

	private CircularProgressBar progressBar;

	private OnCancelListener cancelListener;

	public LoadingDialog(Context context)
	{
		this(context, ResourceUtil.getLayoutId("vsgm_tony_process"));
	}

	public LoadingDialog(Context context, int layoutId)
	{
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout must be set before findViewById runs. It must contain a view with the
		// progress_bar id, or the start call below fails.
		setContentView(layoutId);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		progressBar = (CircularProgressBar) findViewById(ResourceUtil.getViewId("progress_bar"));

		progressBar.start();
	}

	public void setBackCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rt = true;
		// When cancel is allowed, back dismisses the dialog, stops the spinner and calls the
		// stored listener directly, then returns true. Any other key, or back while cancel is
		// disabled, gets the default handling.
		if (cancelable && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			this.dismiss();
			progressBar.stop();
			if (cancelListener != null) cancelListener.onCancel(this);
		} else
			rt = super.onKeyDown(keyCode, event);

		return rt;
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener)
	{
		super.setOnCancelListener(listener);
		// The listener is also kept here because onKeyDown calls it itself instead of going
		// through cancel().
		cancelListener = listener;
	}
}
