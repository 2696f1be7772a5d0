/*
 * Exposes the protected add as the public register, under the same instance lock.
 */
package support;

public class WeakListenerRegistry<T> extends WeakListenerList<T> {
    public final synchronized void register(T t) {
        add(t);
    }
}
