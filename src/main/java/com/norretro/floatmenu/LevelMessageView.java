/*
 * A floating bubble that shows one level message next to the float icon, with its background and
 * grow animation chosen by the side and edge the icon is on. setLevelMessage loads a message and
 * arms a layout pass that records the bubble's bottom edge. Later layouts shift the bubble so that
 * edge stays put as its height changes. A per-day preference records when the user asked not to be
 * reminded today.
 */
package com.norretro.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norretro.viewinterface.TrackedClickListener;
import com.bralaro.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LevelMessageView extends FrameLayout {

	/**
	 * Bottom edge, in parent coordinates, that onLayout keeps the bubble pinned to.
	 */
	private int anchorY;
	private TextView messageText;
	LevelMessage levelMsg;
	/**
	 * Set by setLevelMessage so the next onLayout takes its bottom as the new anchorY.
	 */
	private boolean pendingLayout;
	private AbsoluteLayout.LayoutParams params;
    private TrackedClickListener clickListener = new LevelMessageClickListener(this);
	public LevelMessageView(Activity activity) {
		super(activity);
		inflateLayout(activity);
		setOnClickListener(clickListener);
	}

	/**
	 * Created once, 120 dp wide, wrapping its height and placed at (0, 0); every call returns the
	 * same instance.
	 */
	public AbsoluteLayout.LayoutParams getParam() {
		if (params == null) {
			params = new AbsoluteLayout.LayoutParams(dpToPx(120),
					LayoutParams.WRAP_CONTENT, 0, 0);
		}
		return params;
	}

	private void inflateLayout(Activity activity) {
		LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutId("vsgm_tony_float_level_msg_view"),
				this);
		messageText = (TextView) findViewById(ResourceUtil
				.getViewId("level_msg_text"));
		messageText.setOnClickListener(clickListener);
		findViewById(ResourceUtil.getViewId("not_show_again_btn"))
				.setOnClickListener(clickListener);
	}

	/**
	 * Rounds half up: at density 1.5, 7 dp gives 10.5 + 0.5 = 11.0, truncated to 11.
	 */
	public int dpToPx(float dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The default background is for an icon on the left with the message above it. Each other
	 * combination of the two flags has its own drawable.
	 */
	public void setBackgroundFor(boolean onLeft, boolean onTop) {
		int bgResId = ResourceUtil
				.getDrawableId("vsgm_tony_level_msg_bg");
		if (onTop && !onLeft)
			bgResId = ResourceUtil
					.getDrawableId("vsgm_tony_level_msg_right_bg");
		else if (!onTop && onLeft)
			bgResId = ResourceUtil
					.getDrawableId("vsgm_tony_level_msg_down_bg");
		else if (!onTop && !onLeft)
			bgResId = ResourceUtil
					.getDrawableId("vsgm_tony_level_msg_right_down_bg");
		setBackgroundResource(bgResId);
	}

	final void showConfirmDialog() {
		FloatMenuManager.getInstance(null)
				.buildDontRemindDialog()
				.setPositiveButton(
						ResourceUtil.getStringId("vsgm_tony_btn_done"),
						new LevelMessageConfirmListener(this))
				.setNegativeButton(
						ResourceUtil
								.getStringId("vsgm_tony_btn_cancel"),
						new LevelMessageCancelListener())
				.show();
	}

	void saveShownToday(Context context, boolean shown) {
		// Keys the flag by the device's local date, so each calendar day starts unset and entries
		// for earlier days remain. commit writes synchronously.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		context.getSharedPreferences("sdk_level_msg", Context.MODE_PRIVATE)
				.edit().putBoolean(today, shown).commit();
	}

	public static boolean isShownToday(Context context) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return context.getSharedPreferences("sdk_level_msg",
				Context.MODE_PRIVATE).getBoolean(today, false);
	}

	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only GONE drops the message and the text, so getLevelMsg returns null afterwards;
		// INVISIBLE keeps both.
		if (visibility == View.GONE) {
			levelMsg = null;
			messageText.setText("");
		}
	}

	public LevelMessage getLevelMsg() {
		return levelMsg;
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pendingLayout)
			anchorY = bottom;
		pendingLayout = false;
		// Example: with anchorY 500, a new layout at top 300 and bottom 540 moves the view to
		// 260..500, keeping its 240 px height. Any nested onLayout then sees bottom equal to
		// anchorY and stops.
		if (anchorY != bottom) {
			layout(left, top + anchorY - bottom, right, anchorY);
			invalidate();
		}
	}

	public void playShowAnimation(boolean onLeft, boolean onTop) {
		setBackgroundFor(onLeft, onTop);
		// The pivot is near the left edge for an icon on the left and near the right otherwise.
		float pivotX = onLeft ? 0.1f : 0.9f;
		// Grows from nothing to 110% width in 150 ms. settle then brings the width back to 100% in
		// 100 ms. settle is handed to ScaleStartListener, not started here.
		ScaleAnimation scale = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(150);
		ScaleAnimation settle = new ScaleAnimation(1.1f, 1.0f, 1.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				0.5f);
		settle.setDuration(100);
		settle.setAnimationListener(new ShrinkEndListener(this));
		scale.setAnimationListener(new ScaleStartListener(this, settle));
		// The animation scales only the drawing; the layout bounds stay at full size throughout.
		startAnimation(scale);
	}

	public void setLevelMessage(LevelMessage msg,int type ) {
		levelMsg = msg;
		pendingLayout = true;
		messageText.setVisibility(View.VISIBLE);
		if(msg.title!=null){
			// Type 2 shows the not-show-again button and hides the title, and type 3 hides the
			// button. Other types, and a null title, leave the button as the previous message set
			// it, since the view is reused.
			if(type==2){
				findViewById(ResourceUtil.getViewId("not_show_again_btn")).setVisibility(View.VISIBLE);
				findViewById(ResourceUtil.getViewId("level_msg_title")).setVisibility(View.GONE);
			}else if(type==3){
				findViewById(ResourceUtil.getViewId("not_show_again_btn")).setVisibility(View.GONE);
			}
		}else{
			findViewById(ResourceUtil.getViewId("level_msg_title")).setVisibility(View.GONE);
		}

		messageText.setText(Html.fromHtml(msg.content));
	}
}
