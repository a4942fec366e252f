/*
 * Draws a round target with a cross and animates it: startShowAnimation scales it in or out around
 * its centre, and setHighlighted switches its fill colour and 1.2x scale, redrawing only when the
 * state actually changes.
 */
package com.norretro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The round drop zone for hiding the float icon: a translucent circle with a cross that turns red
 * and grows while the icon is over it.
 */
public class CircleView extends View {

	private boolean highlighted;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context) {
		super(context);
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		// Redraws only on a real change, so callers can set it on every move event without extra
		// invalidation.
		if (this.highlighted != highlighted) {
			this.highlighted = highlighted;
			setScaleX(highlighted ? 1.2f : 1f);
			setScaleY(highlighted ? 1.2f : 1f);
			invalidate();
		}
	}

	/**
	 * true: the zone pops in; false: it shrinks away and ends INVISIBLE and not highlighted.
	 */
	public void startShowAnimation(boolean show) {
		// Any running scale is cleared and the highlight dropped first, so each animation starts
		// from scale 1.
		clearAnimation();
		setHighlighted(false);
		ScaleAnimation anim;
		if (show) {
			setVisibility(View.VISIBLE);
			anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			anim = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			setVisibility(View.INVISIBLE);
		}
		anim.setDuration(200);
		startAnimation(anim);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius fits the smaller side: a 90x120 view gives r = 45, a stroke of 5.625 and
		// cross arms ending 15 px from the centre.
		float r = Math.min(cx, cy);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(highlighted ? 0xccff3b30 : 0x88ffffff);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 8f);
		paint.setColor(0xffffffff);
		float d = r / 3f;
		canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
		canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
	}
}
