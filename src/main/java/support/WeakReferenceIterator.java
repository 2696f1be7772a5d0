/*
 * Iterates the live referents of a weak-reference list one element ahead. The current field holds
 * the next referent strongly, so it cannot be collected between hasNext and next.
 */
package support;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class WeakReferenceIterator<TT> implements Iterator<TT> {
    TT current;
    List<WeakReference<TT>> list;
    ListIterator<WeakReference<TT>> cursor;

    public WeakReferenceIterator(List<WeakReference<TT>> list) {
        this.list = list;
        // Walks a copy, so the removals from the backing list below do not break iteration. For
        // example, [A, cleared, B] yields A then B and drops the cleared entry from both lists.
        this.cursor = new ArrayList(list).listIterator();
        advance();
    }

    // Moves to the next live referent, dropping cleared references from the backing list.
    private void advance() {
        while (this.cursor.hasNext()) {
            WeakReference<TT> weakReference = this.cursor.next();
            this.current = weakReference.get();
            if (this.current == null) {
                this.cursor.remove();
                this.list.remove(weakReference);
            } else {
                return;
            }
        }
        this.current = null;
    }

    @Override
    public final boolean hasNext() {
        return this.current != null;
    }

    @Override
    public final TT next() {
        TT tt = this.current;
        advance();
        return tt;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
