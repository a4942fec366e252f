/*
 * Floating panel view that shows a clickable message, runs a progress bar, and animates itself
 * open from the left or right side. startShowAnimation can first show the "before" message. It
 * then sets margins for the chosen side and plays a two-step scale. startClean turns off touch on
 * the float menu manager, hides the message, shows the bar at zero, posts progressRunnable (built
 * with this view) and makes a grant call. showAfterMessage swaps the bar back for a message that
 * holds a random number. The message's tag is set to "before" or "after" to mark which text is on
 * screen.
 */
package com.norretro.floatmenu;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.account.MobUserManager;
import com.bralaro.sdks.core.GameInfo;
import com.bralaro.sdks.core.callback.GameInfoListener;
import com.bralaro.sdks.plugin.panel.SdkPanelView;
import com.bralaro.util.CoinGiftHelper;
import com.bralaro.util.ResourceUtil;

import java.util.Random;

public class CleanMessageView extends FrameLayout implements GameInfoListener, SdkPanelView {

	/**
	 * Field initializers such as clickListener and maxProgress run after super(activity) and
	 * before this body. That is why initViews can attach the listener and set the bar's maximum.
	 */
	public CleanMessageView(Activity activity) {
		super(activity);
		initViews(activity);
		setOnClickListener(clickListener);
	}

	private TextView msgText;

	private TrackedClickListener clickListener = new CleanMessageClickListener(this);

	/**
	 * The layout is inflated straight into this view. The message text and the progress bar both
	 * start GONE, and the bar's maximum is maxProgress (100).
	 */
	private void initViews(Activity activity) {
		LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId("vsgm_tony_float_clean_msg_view"), this);
		msgText = (TextView) findViewById(ResourceUtil.getViewId("clean_msg_text"));
		msgText.setOnClickListener(clickListener);
		progressBar = (ProgressBar) findViewById(ResourceUtil.getViewId("clean_progress"));
		msgText.setVisibility(View.GONE);
		progressBar.setMax(maxProgress);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Rounds to the nearest pixel. For example, 48 dp at density 2.0 gives 96.5, which truncates
	 * to 96.
	 */
	public int dipToPx(float value) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}

	/**
	 * The casts require both views to sit in a RelativeLayout. On the left side the text gets a 48
	 * dp left margin, and the bar spans from 48 dp on the left to 12 dp on the right. The right
	 * side mirrors this.
	 */
	private void setDirection(boolean left) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgText
				.getLayoutParams();
		RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar
				.getLayoutParams();
		if (left) {
			msgText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			params.leftMargin = dipToPx(48f);
			params.rightMargin = 0;
			progressParams.leftMargin = params.leftMargin;
			progressParams.rightMargin = dipToPx(12f);
		} else {
			msgText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			params.leftMargin = 0;
			params.rightMargin = dipToPx(48f);
			progressParams.leftMargin = dipToPx(12f);
			progressParams.rightMargin = params.rightMargin;
		}
		msgText.setLayoutParams(params);
		progressBar.setLayoutParams(progressParams);
		invalidate();
	}

	/**
	 * Only GONE clears the text. INVISIBLE keeps the current message.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.GONE) {
			msgText.setText("");
		}
	}

	/**
	 * The second resource string is underlined and coloured #33ccff. Both strings are concatenated
	 * into the HTML as they are, so any markup inside them is interpreted.
	 */
	private void showBeforeMessage() {
		msgText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		msgText.setTag("before");
		String preMsg = this.getResources().getString(
				ResourceUtil.getStringId("vsgm_clean_msg_before_1"));
		String clickMsg = this.getResources().getString(
				ResourceUtil.getStringId("vsgm_clean_msg_before_2"));
		CharSequence html = Html.fromHtml(preMsg
				+ "<u><font color=\"#33ccff\">" + clickMsg + "</font></u>");
		msgText.setText(html);
	}

	final void startClean() {
		FloatMenuManager.getInstance(null).setTouchable(false);
		msgText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		// The runnable runs later on the view's message queue, starting from the progress of 0 set
		// just above.
		post(progressRunnable);
		CoinGiftHelper.grantFreeCoin(getContext(),
				MobUserManager.getInstance().getCurrentUser(),
				4, "accelerate");
	}

	ProgressBar progressBar;
	int maxProgress = 100;

	Runnable progressRunnable = new ProgressTickRunnable(this);

	/**
	 * nextInt(15) yields 0 to 14, so delta ranges from 12 to 26. It is passed as a format argument
	 * to the first string resource.
	 */
	final void showAfterMessage() {
		msgText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		msgText.setTag("after");
		int delta = new Random().nextInt(15) + 12;
		String text = getResources().getString(
				ResourceUtil.getStringId("vsgm_clean_msg_after_1"), delta);
		String clickMsg = this.getResources().getString(
				ResourceUtil.getStringId("vsgm_clean_msg_after_2"));
		CharSequence html = Html.fromHtml(text + "<u><font color=\"#33ccff\">"
				+ clickMsg + "</font></u>");
		msgText.setText(html);
	}

	/**
	 * Read only by startShowAnimation, which decides from it whether to show the "before" message.
	 */
	boolean showMsg = false;

	public void setShowMsg(boolean show) {
		showMsg = show;
	}

	/**
	 * The pivot sits at 10% of the width for the left side and 90% for the right, and is always at
	 * half the height.
	 */
	public void startShowAnimation(boolean left) {
		if (showMsg) {
			showBeforeMessage();
		}
		setDirection(left);
		float px = left ? 0.1f : 0.9f;
		// The first step scales from zero to 110% width over 150 ms. Its listener is given settle,
		// a 100 ms shrink back to 100%.
		ScaleAnimation anim = new ScaleAnimation(0, 1.1f, 0, 1f,
				Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(150);
		ScaleAnimation settle = new ScaleAnimation(1.1f, 1f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF,
				0.5f);
		settle.setDuration(100);
		settle.setAnimationListener(new ShrinkEndListener(this));
		anim.setAnimationListener(new ScaleStartListener(this, settle));
		startAnimation(anim);
	}

	/**
	 * Game info callbacks are received but ignored.
	 */
	@Override
	public void onGameInfo(GameInfo gameInfo) {
	}

}
