/*
 * Listens to the passive provider and forwards fixes that are recent and accurate enough to one
 * listener. resume starts the passive request and suspend or stop end it; the active flag keeps
 * each from acting twice. As a filter it returns false for every fix, passing fixes on only
 * through the listener.
 */
package com.qsl.faar.service.location.engine.fix;

import com.qsl.faar.service.location.LocationFix;
import com.qsl.faar.service.location.engine.FixListener;
import com.qsl.faar.service.location.engine.ManagedLocationSource;
import platform.logging.LogRegistry;

import java.util.ArrayList;
import java.util.List;

public class PassiveSource implements ManagedLocationSource {
    private boolean active;
    private FixListener listener;
    long minTime;
    private final FixProvider provider;

    static {
        LogRegistry.register(PassiveSource.class.getName());
    }

    public PassiveSource(FixProvider provider) {
        this.provider = provider;
    }

    private void requestPassive() {
        List<String> providers = new ArrayList();
        providers.add("passive");
        this.provider.requestUpdates(1, this, providers);
    }

    @Override
    public final synchronized void suspend() {
        // active is cleared, so a later resume requests updates again.
        if (this.active) {
            this.provider.stop();
            this.active = false;
        }
    }

    @Override
    public final synchronized void setMinTime(long minTime) {
        // While inactive, the new minimum time is discarded, not kept for a later resume.
        if (this.active) {
            requestPassive();
            this.minTime = minTime;
        }
    }

    @Override
    public final void setListener(FixListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean accepts(LocationFix fix) {
        // Fixes older than minTime or with accuracy over 450 are dropped silently.
        if (fix.timestamp < this.minTime) {
            return false;
        }
        if (fix.accuracy > 450.0f) {
            return false;
        }
        if (this.listener != null) {
            this.listener.onFix(fix);
        }
        return false;
    }

    @Override
    public final synchronized void resume() {
        if (!this.active) {
            // Only the first resume after a stop or suspend requests updates again.
            requestPassive();
            this.active = true;
        }
    }

    @Override
    public final synchronized void stop() {
        if (this.active) {
            this.provider.stop();
            this.active = false;
        }
    }
}
