/*
 * Draws the message icon with a row of up to three colored dots, mirrored to face either side.
 * setLevel stores the color level. When that level is positive it calls invalidate, which redraws
 * and re-posts pulseRunnable 120 ms later, replacing any pending post. onDraw reads level and
 * dotCount on every frame.
 */
package com.norretro.floatmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bralaro.util.ResourceUtil;

public class BadgeView extends ImageView {

	private boolean facingRight;
	int level;
	int dotCount;
	private Paint paint;

	public BadgeView(Context context) {
		super(context);
		setImageResource(ResourceUtil.getDrawableId("vsgm_tony_icon_local_msg"));
		setOnClickListener(new BadgeClickListener(this));
	}

	public void setLevel(int level) {
		this.level = level;
		if (level > 0)
			invalidate();
	}

	public void setLeft(boolean onLeft) {
		this.facingRight = onLeft;
	}

	public void resetLevel() {
		this.level = 0;
	}

	public void invalidate() {
		super.invalidate();
		if (level > 0) {
			removeCallbacks(pulseRunnable);
			postDelayed(pulseRunnable, 120);
		}
	}

	private Runnable pulseRunnable = new FrameTicker(this);

	private Paint getPaint() {
		if (paint == null) {
			paint = new Paint();
		}
		return paint;
	}

	protected void onDraw(Canvas canvas) {
		// When facingRight is false the canvas is flipped about its center, so the icon and the
		// dots mirror together and the first dot lands on the right.
		canvas.scale(facingRight ? 1 : -1, 1, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
		Paint p = getPaint();
		p.setStyle(Paint.Style.FILL);
		int leftX = getWidth() / 2;
		int cy = getHeight() * 11 / 23;
		int dotR = getWidth() / 16;
		// Example: a 64 by 46 view gives center x 32, cy 22, radius 4 and spacing 16, so the dots
		// sit at x 16, 32 and 48.
		int dx = dotR * 4;
		int blinkColor = 0;
		int fixedColor = 0;
		// Levels other than 1 to 3 leave both colors 0, which is fully transparent, so dots are
		// drawn invisibly.
		if (level == 1) {
			fixedColor = Color.parseColor("#90bbe809");
			blinkColor = Color.parseColor("#bbe809");
		} else if (level == 2) {
			fixedColor = Color.parseColor("#90fc5b1f");
			blinkColor = Color.parseColor("#fc5b1f");
		} else if (level == 3) {
			fixedColor = Color.parseColor("#90ff0000");
			blinkColor = Color.parseColor("#ff0000");
		}

		// Odd counts 1, 3 and 5 light one, two or three dots from the first, with the last in the
		// fixed color and the rest in the blink color. Even counts 2, 4 and 6 keep those same
		// dots, all in the blink color. A count of 7 shows all three fixed, and 0 or above 7 draws
		// none.
		if (dotCount == 1) {
			p.setColor(fixedColor);
			canvas.drawCircle(leftX - dx, cy, dotR, p);
		} else if (dotCount > 1 && dotCount < 7) {
			p.setColor(blinkColor);
			canvas.drawCircle(leftX - dx, cy, dotR, p);
		}

		if (dotCount == 3) {
			p.setColor(fixedColor);
			canvas.drawCircle(leftX, cy, dotR, p);
		} else if (dotCount > 3 && dotCount < 7) {
			p.setColor(blinkColor);
			canvas.drawCircle(leftX, cy, dotR, p);
		}

		if (dotCount == 5) {
			p.setColor(fixedColor);
			canvas.drawCircle(leftX + dx, cy, dotR, p);
		} else if (dotCount > 5 && dotCount < 7) {
			p.setColor(blinkColor);
			canvas.drawCircle(leftX + dx, cy, dotR, p);
		}

		if (dotCount == 7) {
			p.setColor(fixedColor);
			canvas.drawCircle(leftX - dx, cy, dotR, p);
			canvas.drawCircle(leftX, cy, dotR, p);
			canvas.drawCircle(leftX + dx, cy, dotR, p);
		}

	}

}
