/*
 * The state is a slice count, a target item and a float position. onDraw places slice i at (i -
 * position) slices clockwise from the top, setCurrentItem animates position toward the target the
 * shorter way round, and onTouchEvent turns a tap's angle back into an item with the same formula.
 * The listeners only hear of events; the wheel moves only through setCurrentItem and setupItems.
 */
package com.evtabex.redhawk.flows.offers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The offers wheel: one slice per item, the current item at the top. Tapping another slice
 * reports it to the lateral item listener; setCurrentItem turns the wheel to an item and reports
 * each animation step to the animation listener.
 */
public class RouletteView extends View {

    /** The wheel never shows fewer slices than this; fewer offers are repeated to fill it. */
    private static final int MIN_ITEMS = 8;
    /**
     * Turn length in milliseconds, the same for one slice as for half the wheel.
     */
    private static final long TURN_DURATION = 300;

    private int numberOfItems = 0;
    /**
     * The target of the turn, set when it starts; position reaches it on the last frame.
     */
    private int currentItem = 0;
    /** The item index shown at the top; fractional while the wheel turns. */
    private float position = 0;
    private ValueAnimator animator;
    private OnClickLateralItemListener lateralItemListener;
    private OffersFragment2.RouletteAnimationListener animationListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RouletteView(Context context) {
        super(context);
    }

    public RouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    /**
     * Sets up the wheel for the given number of offers and shows the first item.
     */
    public void setupItems(int offerCount) {
        if (animator != null) {
            animator.cancel();
        }
        // 3 offers give 8 slices, 10 give 10, and 0 or fewer give an empty wheel that draws
        // nothing and ignores setCurrentItem.
        numberOfItems = offerCount > 0 ? Math.max(offerCount, MIN_ITEMS) : 0;
        currentItem = 0;
        position = 0;
        invalidate();
    }

    /**
     * Turns the wheel the short way round to the given item. The animation listener gets
     * onAnimationStart, then onAnimationStep with the new item on every frame of the turn.
     */
    public void setCurrentItem(int item) {
        if (numberOfItems == 0) {
            return;
        }
        // Wraps any integer into range: on an 8-slice wheel, -1 becomes 7 and 9 becomes 1.
        item = ((item % numberOfItems) + numberOfItems) % numberOfItems;
        // Compared with the target, so asking again for the item already being turned to leaves
        // that turn running.
        if (item == currentItem) {
            return;
        }
        // Measured from the current, possibly mid-turn, position, so an interrupted turn carries
        // on from where the wheel stands. With 8 slices at position 0, going to 7 gives 7, which
        // is over 4 and becomes -1: one slice back instead of seven forward.
        float delta = item - position;
        if (delta > numberOfItems / 2f) {
            delta -= numberOfItems;
        } else if (delta < -numberOfItems / 2f) {
            delta += numberOfItems;
        }
        currentItem = item;
        if (animator != null) {
            animator.cancel();
        }
        if (animationListener != null) {
            animationListener.onAnimationStart();
        }
        final float start = position;
        animator = ValueAnimator.ofFloat(start, start + delta);
        animator.setDuration(TURN_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                // The last frame snaps position to the exact target, so it ends as a whole index
                // in range even when the turn went below 0, as from 0 to -1.
                if (animation.getAnimatedFraction() >= 1f) {
                    position = currentItem;
                }
                invalidate();
                if (animationListener != null) {
                    // Every frame reports the target item, not the slice passing the top.
                    animationListener.onAnimationStep(currentItem);
                }
            }
        });
        animator.start();
    }

    public void setOnClickLateralItemListener(OnClickLateralItemListener listener) {
        this.lateralItemListener = listener;
    }

    public void setAnimationListeners(OffersFragment2.RouletteAnimationListener listener) {
        this.animationListener = listener;
    }

    private float sliceAngle() {
        // Called only while numberOfItems is non-zero; onDraw and onTouchEvent return early on an
        // empty wheel.
        return 360f / numberOfItems;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (numberOfItems == 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float slice = sliceAngle();
        for (int i = 0; i < numberOfItems; i++) {
            // Canvas angles run clockwise from the right, so -90 is the top: with 8 slices at
            // position 0, item 0 is centred at the top and item 2 at the right.
            float center = -90 + (i - position) * slice;
            if (i == currentItem) {
                paint.setColor(0xffb41622);
            } else {
                paint.setColor(i % 2 == 0 ? Color.DKGRAY : Color.GRAY);
            }
            // Each arc spans half a slice on either side of its centre; true closes it to the
            // centre as a pie wedge.
            canvas.drawArc(oval, center - slice / 2, slice, true, paint);
        }
    }

    /**
     * A tap on a slice other than the current one is handed to the lateral item listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (numberOfItems == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // In screen coordinates atan2 also runs clockwise from the right, matching onDraw; the
            // tap's distance from the centre is not checked.
            double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
            // Inverts onDraw's placement: on an 8-slice wheel at position 0, a tap right of centre
            // gives (0 + 90) / 45 = 2, a tap to the left gives (180 + 90) / 45 = 6, and a tap to
            // the upper left gives -1, which wraps to 7.
            int item = Math.round((float) (angle + 90) / sliceAngle() + position);
            item = ((item % numberOfItems) + numberOfItems) % numberOfItems;
            if (item != currentItem && lateralItemListener != null) {
                lateralItemListener.onClickLateralItem(this, item);
            }
            // Lets click listeners and accessibility services hear of every tap, whether it was
            // lateral or not.
            performClick();
        }
        // Returning true for ACTION_DOWN as well is what makes the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnClickLateralItemListener {
        void onClickLateralItem(RouletteView rouletteView, int newPosition);
    }
}
