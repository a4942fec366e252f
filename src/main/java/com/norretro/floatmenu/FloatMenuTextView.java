/*
 * TextView for a float menu item. It draws one top icon at half its width and a red dot in its
 * top-right corner, and shows the count in white inside the dot when the count is positive.
 * Setting a positive count, and the first reportExposure since resetExposure, each broadcast a
 * JSON object through PushService. That object's id is the view's tag, or 2 when no tag is set.
 */
package com.norretro.floatmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixrodex.sdk.push.PushService;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatMenuTextView extends TextView {

	public FloatMenuTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FloatMenuTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatMenuTextView(Context context) {
		super(context);
	}

	private Drawable drawable;

	// Only the top drawable is kept; it is applied in onLayout, sized to half the width.
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		// A null top keeps the drawable stored earlier, so the icon cannot be cleared through this
		// method.
		if (top != null) {
			drawable = top;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (drawable != null) {
			// For example, a width of 60 px gives a 30 by 30 px icon at the top.
			int size = (int) (getWidth() * 0.5);
			drawable.setBounds(0, 0, size, size);
			super.setCompoundDrawables(null, drawable, null, null);
		}
	}

	public int dipToPx(float value) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}

	private boolean alwaysShowDot;

	private Rect badgeRect;
	private Paint paint;
	private int num;

	/**
	 * Only a positive count is broadcast, and a JSONException is ignored. postInvalidate lets this
	 * be called off the UI thread.
	 */
	public void setNum(int num) {
		if(num>0){
			JSONObject object = new JSONObject();
			try {
				if(getTag()!=null){
					object.put("id", getTag());
				}else{
					object.put("id", 2);
				}
				object.put("int1", num);
			} catch (JSONException e) {
			}
			PushService.broadcastData(getContext(), 10010, object);
		}
		this.num = num;
		postInvalidate();
	}

	/**
	 * The stored count is kept while the view is GONE, but 0 is reported.
	 */
	public int getNum() {
		if (getVisibility() == View.GONE)
			return 0;
		return num;
	}

	public boolean shouldShowBadge() {
		return getVisibility() != View.GONE && (alwaysShowDot || num > 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dot has a radius of 7 dp and its centre sits one radius in from the top and right
		// edges. It shows either when alwaysShowDot is set or when the count is positive.
		int badgeHalf = dipToPx(7f);
		if (shouldShowBadge()) {
			if (paint == null) {
				paint = new Paint();
			}
			paint.setColor(0xffff0000);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(getWidth() - badgeHalf, badgeHalf, badgeHalf,
					paint);
		}

		if (num > 0) {
			if (badgeRect == null) {
				badgeRect = new Rect();
			}
			// The badge rect follows the current width, as the circle does.
			badgeRect.set(getWidth() - badgeHalf * 2, 0, getWidth(),
					badgeHalf * 2);
			String numStr = String.valueOf(num);
			// A count of two or more digits uses 10 dp text. A single digit uses 8 dp.
			if (numStr.length() > 1) {
				paint.setTextSize(dipToPx(10));
			} else {
				paint.setTextSize(dipToPx(8));
			}
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTypeface(Typeface.DEFAULT);
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			// Centres the text vertically in badgeRect. For example, with a rect from 0 to 28,
			// fm.top of -20 and fm.bottom of 5, the baseline is (28 + 0 - 5 + 20) / 2 = 21.
			int y = (badgeRect.bottom + badgeRect.top - fm.bottom - fm.top) / 2;
			canvas.drawText(numStr, badgeRect.centerX(), y, paint);
		}
	}

	private boolean exposureSent;

	/**
	 * The broadcast goes out once per resetExposure cycle. Later calls return early.
	 */
	public void reportExposure() {
		if (!exposureSent) {
			exposureSent = true;
		} else {
			return;
		}
		JSONObject object = new JSONObject();
		try {
			if(getTag()!=null){
				object.put("id", getTag());
			}else{
				object.put("id", 2);
			}
		} catch (JSONException e) {
		}
		PushService.broadcastData(getContext(), 10011, object);
	}
	
	public void resetExposure() {
		exposureSent = false;
	}

}
