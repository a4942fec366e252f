/*
 * Radio button that paints a small red dot in its top right corner while setNew(true) is in
 * effect.
 */
package com.norretro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Pay-type radio button that can carry a "new" mark: a small red dot at its top right corner.
 */
public class PaySelectRadioButton extends RadioButton {

	private boolean isNew = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PaySelectRadioButton(Context context) {
		super(context);
	}

	public PaySelectRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaySelectRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
		// Redraws so the dot appears or goes at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dot is drawn after the button itself so it sits on top.
		super.onDraw(canvas);
		if (isNew) {
			// Radius of 4 dp: at density 3 it is 12 px, so the dot's centre lies 12 px inside the
			// right and top padding.
			float radius = 4 * getResources().getDisplayMetrics().density;
			paint.setColor(Color.RED);
			canvas.drawCircle(getWidth() - getPaddingRight() - radius, getPaddingTop() + radius, radius, paint);
		}
	}
}
