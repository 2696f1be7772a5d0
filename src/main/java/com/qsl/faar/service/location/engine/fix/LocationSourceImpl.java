/*
 * Serves location lookups on top of a FixEngine and forwards each found fix to registered
 * callbacks. findFix resets the engine's selector and makes network-only requests up to a retry
 * limit. If GPS is allowed, it then adds GPS until seven attempts in total, stops the provider and
 * notifies listeners of any result. submitFix checks a supplied fix with a fresh selector and
 * forwards it if it qualifies.
 */
package com.qsl.faar.service.location.engine.fix;

import com.qsl.faar.service.location.FixCallback;
import com.qsl.faar.service.location.LocationFix;
import com.qsl.faar.service.location.config.LocationPriority;
import com.qsl.faar.service.location.engine.LocationSource;
import platform.logging.LogChannel;
import platform.logging.LogRegistry;
import platform.logging.Logs;
import support.WeakListenerRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationSourceImpl extends WeakListenerRegistry<FixCallback> implements LocationSource {
    public static final LogChannel LOG;
    private final FixEngine engine;

    static {
        LogRegistry.register(LocationSourceImpl.class.getName());
        LOG = Logs.forName(LocationSourceImpl.class.getName());
    }

    public LocationSourceImpl(FixEngine engine) {
        this.engine = engine;
    }

    private void notifyListeners(LocationFix fix) {
        // Notifications are serialized, and a failing listener is logged while the rest still run.
        synchronized (this) {
            Iterator it = iterator();
            while (it.hasNext()) {
                FixCallback listener = (FixCallback) it.next();
                try {
                    listener.onFix(fix);
                } catch (Exception e) {
                    LOG.error("Listener failed {}", listener, e);
                }
            }
        }
    }

    @Override
    public final LocationFix submitFix(LocationFix fix) {
        FixSelector selector = this.engine.createSelector();
        selector.addCandidate(fix);
        // The fresh selector holds at most this fix, so it returns only if kept and its accuracy
        // plus age in seconds is at most 450.
        LocationFix fix2 = selector.findClosest(450.0f);
        if (fix2 != null) {
            notifyListeners(fix2);
        }
        return fix2;
    }

    @Override
    public final void addListener(FixCallback listener) {
        register(listener);
    }

    @Override
    public final LocationFix findFix() {
        FixEngine fixEngine = this.engine;
        // A new selector per lookup keeps earlier candidates out.
        fixEngine.selector = fixEngine.createSelector();
        int maxRetries = 1;
        // The network limit is the highest configured priority, at least 1; e.g. priorities 2 and
        // 4 give 4.
        for (LocationPriority fix : fixEngine.fixes) {
            int priority = fix.getPriority();
            if (priority > maxRetries) {
                maxRetries = priority;
            }
        }
        List<String> providers = new ArrayList<>();
        LocationFix fix2 = null;
        int retries = 0;
        providers.add("network");
        // Starts the GPS age now; the request age stays 0 until GPS is requested.
        fixEngine.gpsFixTime = fixEngine.clock.currentTimeMillis();
        fixEngine.lastRequestTime = Long.MAX_VALUE;
        if (!fixEngine.allowsGps()) {
            // Without GPS the network gets exactly three tries, whatever the priorities say.
            maxRetries = 3;
        }
        while (retries < maxRetries && fix2 == null) {
            fix2 = fixEngine.requestFix(providers);
            retries++;
        }
        // The GPS attempts share the retry count with the network attempts
        if (fixEngine.allowsGps() && fix2 == null) {
            providers.add("gps");
            fixEngine.lastRequestTime = fixEngine.clock.currentTimeMillis();
            // E.g. after four network tries GPS gets three; if seven or more were used, GPS gets
            // none.
            while (retries < 7 && fix2 == null) {
                fix2 = fixEngine.requestFix(providers);
                retries++;
            }
        }
        // Reached after success or after running out of tries.
        fixEngine.provider.stop();
        if (fix2 != null) {
            notifyListeners(fix2);
        }
        return fix2;
    }
}
