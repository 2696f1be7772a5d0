/*
 * ViewPager whose swipe paging can be switched off and whose internal scroller is replaced by
 * reflection with a DurationScroller, so the length of page-change animations can be scaled. The
 * replacement happens in the constructor and is silently skipped if the private fields cannot be
 * reached.
 */
package com.evtabex.redhawk.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.evtabex.redhawk.common.DurationScroller;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled;
    private DurationScroller scroller = null;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
        initScroller();
    }

    // Swaps the pager's scroller, built with its interpolator, for a scroller with adjustable duration.
    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // sInterpolator is static, so it is read with a null instance; the new scroller keeps
            // the pager's own easing.
            scroller = new DurationScroller(getContext(), (Interpolator)interpolatorField.get(null));
            scrollerField.set(this, scroller);
        }catch (Exception e){
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While paging is disabled, the pager neither intercepts nor handles touches, so its
        // children still get events. setCurrentItem still changes pages.
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Works only when the reflective swap succeeded; otherwise scroller is still null.
        scroller.setDurationFactor(scrollFactor);
    }
}
