/*
 * Holds listeners only through weak references, so listing a listener does not keep it alive; null
 * listeners are ignored. Iteration runs over a snapshot and prunes entries whose referents were
 * collected.
 */
package support;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WeakListenerList<T> implements Iterable<T> {
    protected List<WeakReference<T>> items = Collections.synchronizedList(new ArrayList());

    protected final synchronized void add(T listener) {
        if (listener != null) {
            this.items.add(new WeakReference(listener));
        }
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new WeakReferenceIterator(this.items);
    }
}
