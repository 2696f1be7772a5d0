/*
 * Clips drawing to the oval inscribed in the view's bounds before the image is drawn; unlike a
 * circle it stretches with the view, so a 200 by 100 view clips to an ellipse 200 wide and 100
 * tall.
 */
package com.evtabex.redhawk.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its image in an ellipse filling the view.
 */
public class EclipseImageView extends ImageView {

	private final Path clip = new Path();

	public EclipseImageView(Context context) {
		super(context);
	}

	public EclipseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EclipseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// Rebuilt on every draw so the oval follows size changes.
		clip.addOval(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
		// save and restore confine the clip to the image's own drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
