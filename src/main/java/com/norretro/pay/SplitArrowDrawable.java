/*
 * Draws a button background split into a wide left block and a square right block, with a white
 * right-pointing chevron in the square. The left block has rounded left corners and the right
 * block rounded right corners, so together they form one rounded bar. createButtonDrawable wraps
 * two instances in a StateListDrawable: an orange pair for the pressed state and a grey pair
 * otherwise.
 */
package com.norretro.pay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SplitArrowDrawable extends Drawable {

	private int leftColor;
	private int rightColor;
	private Paint p = new Paint();
	
	public SplitArrowDrawable (int _leftColor, int _rightColor) {
		leftColor = _leftColor;
		rightColor = _rightColor;
	}

	@Override
	public void draw(Canvas c) {
    	int sc = c.save();    
    	
    	Rect bounds = this.getBounds();
        // Only the size of the bounds is used; the paths are laid out from 0,0 in canvas
        // coordinates.
        float width = bounds.right - bounds.left;
    	float height = bounds.bottom - bounds.top;
    	
    	p.setStyle(Style.FILL);
    	
    	Path leftPath = new Path();
    	float[] leftRadii = new float[8];
		
		leftRadii[0] = 8.0f;
		leftRadii[1] = 8.0f;
		leftRadii[2] = 0.0f;
		leftRadii[3] = 0.0f;
		leftRadii[4] = 0.0f;
		leftRadii[5] = 0.0f;
		leftRadii[6] = 8.0f;
		leftRadii[7] = 8.0f;
		// The right block is a square of side height, so the left block spans width - height; for
		// example, 200 by 40 bounds give a left block 160 wide and a right block 40 by 40. Radius
		// pairs run top-left, top-right, bottom-right, bottom-left.
		leftPath.addRoundRect(new RectF(0, 0, width - height, height), leftRadii, Path.Direction.CW);
    	p.setColor(leftColor);
    	c.drawPath(leftPath, p);
    	
    	Path rightPath = new Path();
    	float[] rightRadii = new float[8];
		
		rightRadii[0] = 0.0f;
		rightRadii[1] = 0.0f;
		rightRadii[2] = 8.0f;
		rightRadii[3] = 8.0f;
		rightRadii[4] = 8.0f;
		rightRadii[5] = 8.0f;
		rightRadii[6] = 0.0f;
		rightRadii[7] = 0.0f;
		rightPath.addRoundRect(new RectF(width - height, 0, width, height), rightRadii, Path.Direction.CW);
    	p.setColor(rightColor);
    	c.drawPath(rightPath, p);
    	
    	Path arrowPath = new Path ();
    	// The chevron is centred in the square and spans height/6 across, from a third to two
    	// thirds of the height; for height 40 its x offsets into the square are 16.67 and 23.33,
    	// and its y values are 13.33, 20 and 26.67.
    	arrowPath.moveTo(width - height + height / 2.0f - height / 12.0f, height / 3.0f);
    	arrowPath.lineTo(width - height + height / 2.0f + height / 12.0f, height / 2.0f);
    	arrowPath.lineTo(width - height + height / 2.0f - height / 12.0f, height * 2.0f / 3.0f);
    	
    	p.setColor(Color.WHITE);
    	p.setStyle(Style.STROKE);
    	// The stroke width is fixed at 8 pixels and does not scale with the bounds.
    	p.setStrokeWidth(8.0f);
    	c.drawPath(arrowPath, p);
    	
    	c.restoreToCount(sc);
	}

	@Override
	public void setAlpha(int alpha) {
		p.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		p.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the rounded corners leave transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}

	public static StateListDrawable createButtonDrawable () {
		StateListDrawable bg = new StateListDrawable();
		// StateListDrawable picks the first matching entry, so the empty state set must come last
		// as the fallback.
		bg.addState(new int[]{android.R.attr.state_pressed}, new SplitArrowDrawable(Color.parseColor("#FF7800"), Color.parseColor("#FF6600")));
		bg.addState(new int[]{}, new SplitArrowDrawable (Color.parseColor("#C4C4C4"), Color.parseColor("#5B6168")));
		return bg;
	}
}
