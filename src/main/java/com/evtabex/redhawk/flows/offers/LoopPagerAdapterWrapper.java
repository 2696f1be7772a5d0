/*
 * Wraps another PagerAdapter so the ViewPager sees one extra page before and one after the real
 * pages, which lets paging wrap around. Each virtual position is mapped to a real index with
 * getRealPosition before calls reach the wrapped adapter. While looping is on, destroyItem keeps
 * the pages at the first and last real positions in cachedItems. The next instantiateItem for the
 * same virtual position returns that kept object instead of asking the wrapped adapter to build it
 * again.
 */
package com.evtabex.redhawk.flows.offers;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class LoopPagerAdapterWrapper extends PagerAdapter {

    /**
     * Holds a page object kept back by destroyItem; only the item is stored, and the container and
     * real position given to the constructor are not kept.
     */
    static class CachedItem {
        public CachedItem(ViewGroup container, int realPosition, Object item) {
            this.item = item;
        }

        Object item;
    }

    private PagerAdapter delegate;
    /**
     * Keyed by virtual position. An entry is removed when it is reused, and notifyDataSetChanged
     * drops the whole map.
     */
    private SparseArray<CachedItem> cachedItems = new SparseArray<CachedItem>();
    private boolean looping;

    LoopPagerAdapterWrapper(PagerAdapter delegate) {
        this.delegate = delegate;
    }


    /**
     * Returns the first item position in the new scheme.
     */
    private int getFirstPosition() {
        return 1;
    }

    private int getLastPosition() {
        // With 3 real pages, the real ones sit at virtual positions 1 to 3, so this returns 3.
        return getFirstPosition() + getRealCount() - 1;
    }

    // real pages plus one extra page at each end
    @Override
    public int getCount() {
        return delegate.getCount() + 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager rebuild all its pages after a data
        // change.
        return POSITION_NONE;
    }

    // reuses an edge page cached while looping, otherwise asks the wrapped adapter
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = getRealPosition(position);

        if (looping) {
            CachedItem item = cachedItems.get(position);
            if (item != null) {
                // The entry is removed before it is returned, so the same object is not handed out
                // twice.
                cachedItems.remove(position);
                return item.item;
            }
        }
        return delegate.instantiateItem(container, realPosition);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        delegate.restoreState(bundle, classLoader);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    // keeps the first and last pages cached while looping instead of handing them back
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int firstPosition = getFirstPosition();
        int lastPosition = getLastPosition();
        int realPosition = getRealPosition(position);
        if (looping && (position == firstPosition || position == lastPosition)) {
            cachedItems.put(position, new CachedItem(container, realPosition, object));
        } else {
            delegate.destroyItem(container, realPosition, object);
        }
    }

    void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }


    public int toVirtualPosition(int real) {
        // Real index 0 maps to virtual 1, the page after the leading extra page.
        return real + 1;
    }


    @Override
    public void notifyDataSetChanged() {
        // Kept pages are discarded here without being passed to the wrapped adapter's destroyItem.
        cachedItems = new SparseArray<CachedItem>();
        super.notifyDataSetChanged();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        delegate.setPrimaryItem(container, position, object);
    }

    /**
     * @param position virtual position
     * @return real position of item
     */
    int getRealPosition(int position) {
        int realCount = getRealCount();
        // An empty wrapped adapter maps every position to 0 and avoids a division by zero.
        if (realCount == 0) {
            return 0;
        }
        // Java's % keeps the sign. With 3 real pages, virtual 0 gives -1 and becomes 2 below, the
        // last real page; virtual 4 gives 0, the first.
        int realPosition = (position - 1) % realCount;
        if (realPosition < 0) {
            realPosition += realCount;
        }
        return realPosition;
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    public PagerAdapter getRealAdapter() {
        return delegate;
    }

    public int getRealCount() {
        return delegate.getCount();
    }
}
