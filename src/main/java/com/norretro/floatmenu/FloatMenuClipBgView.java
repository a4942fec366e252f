/*
 * LinearLayout that clips its children to a rounded rectangle filling its bounds. The corner
 * radius is just over half the height, so the ends are fully round. The same Path object is reused
 * across draws.
 */
package com.norretro.floatmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FloatMenuClipBgView extends LinearLayout {

	@SuppressLint("NewApi")
	public FloatMenuClipBgView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@SuppressLint("NewApi")
	public FloatMenuClipBgView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FloatMenuClipBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatMenuClipBgView(Context context) {
		super(context);
	}

	private Path clipPath;

	/**
	 * Resets and rebuilds the path on each call, so a path passed to setClipPath is overwritten at
	 * the next draw. For example, height 40 gives radius 21.
	 */
	private Path buildClipPath(int w, int h, int radius) {
		if (clipPath == null) {
			clipPath = new Path();
		}
		clipPath.reset();
		clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius,
				Path.Direction.CW);
		return clipPath;
	}

	public void setClipPath(Path path) {
		clipPath = path;
	}
	
	public Path getClipPath() {
		return clipPath;
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The clip is applied before the children draw, so nothing drawn by them falls outside the
		// rounded shape.
		canvas.clipPath(buildClipPath(getWidth(), getHeight(),
				getHeight() / 2 + 1));
		super.dispatchDraw(canvas);
	}
}
