/*
 * Subclasses give it to a GestureDetector and implement onSwipe. Each fling becomes one of four
 * directions by the angle from its start point to its end point, and each direction owns a
 * 90-degree sector.
 */
package com.evtabex.redhawk.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that turns a fling into a swipe direction.
 */
public abstract class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {

	public enum Direction {
		up, down, left, right;

		/**
		 * @param angle in degrees, 0 pointing right, counted anticlockwise.
		 */
		public static Direction fromAngle(double angle) {
			// Sectors are half-open: exactly 45 is up and exactly 135 is left. Everything from 315
			// to 360 and from 0 up to 45 falls through to right.
			if (angle >= 45 && angle < 135) {
				return up;
			} else if (angle >= 135 && angle < 225) {
				return left;
			} else if (angle >= 225 && angle < 315) {
				return down;
			}
			return right;
		}
	}

	/**
	 * @return true when the swipe was handled.
	 */
	public abstract boolean onSwipe(Direction direction);

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Without both events there is no angle, so the fling is left unconsumed.
		if (e1 == null || e2 == null) {
			return false;
		}
		// Screen y grows downwards, so it is flipped to get the usual angle.
		double angle = Math.toDegrees(Math.atan2(e1.getY() - e2.getY(), e2.getX() - e1.getX()));
		// atan2 gives -180 to 180; adding 360 and taking the remainder maps that to 0 up to 360,
		// so -90, a straight downward fling, becomes 270, which is down.
		return onSwipe(Direction.fromAngle((angle + 360) % 360));
	}
}
