/*
 * Draws a 270-degree white arc. While running, it turns the arc once per second by scheduling a
 * redraw every animation frame from onDraw. After stop, the next frame is drawn at angle 0 and
 * schedules nothing more.
 */
package com.norretro.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc; start() sets it turning, stop() halts it.
 */
public class CircularProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean running = false;
	private long startTime;

	public CircularProgressBar(Context context) {
		this(context, null);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.WHITE);
		// The stroke is 4 dp converted to pixels, for example 8 px at density 2.
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public void start() {
		// startTime is reset only when a stopped bar starts, so a repeated start does not make the
		// arc jump.
		if (!running) {
			running = true;
			startTime = SystemClock.uptimeMillis();
			invalidate();
		}
	}

	public void stop() {
		running = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = paint.getStrokeWidth();
		// Insetting by the stroke width keeps the whole stroke inside the view.
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// Example: 250 ms after start the arc begins at 250 × 0.36 = 90 degrees. At 1250 ms it is
		// at 90 again, since 1000 ms × 0.36 = 360.
		float angle = running ? ((SystemClock.uptimeMillis() - startTime) % 1000) * 0.36f : 0;
		canvas.drawArc(bounds, angle, 270, false, paint);
		if (running) {
			// Each frame schedules the next, and the first frame that sees running false schedules
			// none.
			postInvalidateOnAnimation();
		}
	}
}
