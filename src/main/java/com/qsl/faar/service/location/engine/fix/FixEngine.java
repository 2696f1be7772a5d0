/*
 * Runs one active location request and feeds incoming fixes to a selector. requestFix asks the
 * provider for updates with a timeout of 5000, passing this engine as filter, and adds the call's
 * duration to the GPS counter when GPS is included. It then asks the selector for the best fix,
 * given how long GPS, the request and the network have run. The selector field must be set with
 * createSelector before any request, as findFix in LocationSourceImpl does.
 */
package com.qsl.faar.service.location.engine.fix;

import com.gimbal.android.util.Clock;
import com.qsl.faar.service.location.LocationFix;
import com.qsl.faar.service.location.config.LocationPriority;
import com.qsl.faar.service.location.config.LocationSettings;
import com.qsl.faar.service.location.geo.TimingConfig;
import com.qsl.faar.service.location.motion.FixSource;
import com.qsl.faar.service.location.power.PowerMode;
import com.qsl.faar.service.location.state.DeviceState;
import platform.logging.LogChannel;
import platform.logging.LogRegistry;
import platform.logging.Logs;
import support.RollingMinuteCounter;

import java.util.List;

public class FixEngine implements FixFilter {
    private static final LogChannel LOG;
    final Clock clock;
    long networkFixTime;
    long gpsFixTime;
    long lastRequestTime;
    final FixProvider provider;
    final List<LocationPriority> fixes;
    FixSelector selector;
    private final FixSource fixSource;
    private final RollingMinuteCounter gpsTimer;
    private final DeviceState powerMonitor;
    private final TimingConfig timing;
    private final LocationSettings settings;

    static {
        LogRegistry.register(FixEngine.class.getName());
        LOG = Logs.forName(FixEngine.class.getName());
    }

    public FixEngine(FixProvider provider, TimingConfig timing, LocationSettings settings, Clock clock, List<LocationPriority> fixes, RollingMinuteCounter gpsTimer, FixSource fixSource, DeviceState powerMonitor) {
        // Long.MAX_VALUE marks a timer not yet started; the age helpers clamp the negative
        // difference this gives to 0.
        this.networkFixTime = Long.MAX_VALUE;
        this.gpsFixTime = Long.MAX_VALUE;
        this.lastRequestTime = Long.MAX_VALUE;
        this.provider = provider;
        this.timing = timing;
        this.settings = settings;
        this.clock = clock;
        this.fixes = fixes;
        this.gpsTimer = gpsTimer;
        this.fixSource = fixSource;
        this.powerMonitor = powerMonitor;
    }

    private long networkAge() {
        return Math.max(0, this.clock.currentTimeMillis() - this.networkFixTime);
    }

    private long gpsAge() {
        return Math.max(0, this.clock.currentTimeMillis() - this.gpsFixTime);
    }

    private long requestAge() {
        return Math.max(0, this.clock.currentTimeMillis() - this.lastRequestTime);
    }

    final LocationFix requestFix(List<String> providers) {
        long requestStart = this.clock.currentTimeMillis();
        // The engine passes itself, so each delivered fix arrives through accepts.
        this.provider.requestUpdates(5000, this, providers);
        if (providers.contains("gps")) {
            // Seconds the call took, e.g. a call lasting 2500 ms adds 2.5.
            this.gpsTimer.add(((double) (this.clock.currentTimeMillis() - requestStart)) / 1000.0d);
        }
        // Ages are in milliseconds; the selector turns them into the accuracy limit.
        return this.selector.selectFix(gpsAge(), requestAge(), networkAge());
    }

    @Override
    public final boolean accepts(LocationFix fix) {
        // Stores the fix in the selector; the result is true only for a non-null fix with accuracy
        // of 100 or better.
        boolean isIdeal = this.selector.addCandidate(fix);
        LOG.debug("Received location: {}  isIdeal: {}", fix, Boolean.valueOf(isIdeal));
        return isIdeal;
    }

    final FixSelector createSelector() {
        // Each call builds a fresh history and an empty candidate set.
        return new FixSelector(new FixHistory(this.timing, this.clock, this.fixSource), this.settings, this.clock);
    }

    final boolean allowsGps() {
        // Ultra-low battery mode is the only mode that rules GPS out.
        return this.powerMonitor.getPowerMode() != PowerMode.ULTRA_LOW_BATTERY_CONSUMPTION;
    }
}
