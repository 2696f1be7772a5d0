/*
 * Works by translating positions. The constructors register one internal listener on the base
 * pager; it turns each virtual position into a real one before passing it to the single outer
 * listener, drops repeated selections, and on idle jumps off the end copies. getCurrentItem and
 * setCurrentItem translate the same way, and setAdapter wraps the adapter and starts on real page
 * 0. Touch paging can be switched off while page changes made in code still work.
 */
package com.evtabex.redhawk.flows.offers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that loops: its adapter is wrapped in a LoopPagerAdapterWrapper, whose extra page
 * at each end shows the other end's page, and settling on one of them jumps to the real page.
 * Positions given to and reported by it are real positions. Paging can be switched off.
 */
public class LoopViewPager extends ViewPager {

    /**
     * The wrapper that ViewPager actually holds; null until an adapter is set, and every
     * translation is skipped while it is null.
     */
    private LoopPagerAdapterWrapper adapter;
    private OnPageChangeListener outerListener;
    private boolean pagingEnabled = true;
    /**
     * The last real position reported as selected; -1 makes sure the first selection after
     * setAdapter is always reported.
     */
    private int lastRealPosition = -1;

    private final OnPageChangeListener loopListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (adapter != null && outerListener != null) {
                outerListener.onPageScrolled(adapter.getRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (adapter == null) {
                return;
            }
            int realPosition = adapter.getRealPosition(position);
            // Settling on an end copy and then jumping to the real page selects the same real
            // position twice; this check reports it only once.
            if (realPosition != lastRealPosition) {
                lastRealPosition = realPosition;
                if (outerListener != null) {
                    outerListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Waits for idle so the jump happens after the swipe has settled, not in the middle of
            // a drag.
            if (adapter != null && state == SCROLL_STATE_IDLE) {
                // An end page shows the other end's page: move to that page, unseen.
                int position = LoopViewPager.super.getCurrentItem();
                if (position == 0 || position == adapter.getCount() - 1) {
                    // For example, settling on the last virtual page, which shows real page 0,
                    // jumps to toVirtualPosition(0) without animation. The call goes to super
                    // because this class's setCurrentItem expects real positions.
                    LoopViewPager.super.setCurrentItem(adapter.toVirtualPosition(adapter.getRealPosition(position)), false);
                }
            }
            if (outerListener != null) {
                outerListener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        // Registered on super. Listeners added with addOnPageChangeListener see virtual positions;
        // only the one given to setOnPageChangeListener sees real ones.
        super.addOnPageChangeListener(loopListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(loopListener);
    }

    @Override
    public void setAdapter(PagerAdapter pagerAdapter) {
        adapter = pagerAdapter == null ? null : new LoopPagerAdapterWrapper(pagerAdapter);
        lastRealPosition = -1;
        super.setAdapter(adapter);
        if (adapter != null) {
            // Without this the pager would open on virtual page 0, which is an end copy.
            super.setCurrentItem(adapter.toVirtualPosition(0), false);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces rather than adds, so there is one outer listener at a time; it is not handed to
        // ViewPager itself.
        outerListener = listener;
    }

    @Override
    public int getCurrentItem() {
        return adapter != null ? adapter.getRealPosition(super.getCurrentItem()) : super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Without an adapter the number passes through unchanged.
        super.setCurrentItem(adapter != null ? adapter.toVirtualPosition(item) : item, smoothScroll);
    }

    /**
     * Sets the page transformer, drawing pages in reverse order when asked.
     */
    public void setLoopPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, transformer);
    }

    /**
     * Redraws the pages after the wrapped adapter's data changed.
     */
    public void notifyAdapterChanged() {
        // ViewPager observes the wrapper it was given, so the change is announced on the wrapper.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods stops swipes and leaves drags to the parent;
        // setCurrentItem still moves pages.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
