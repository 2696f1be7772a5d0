/*
 * Collects candidate fixes and picks the one with the lowest effective error within an allowed
 * limit. addCandidate checks a fix against recent history, stores it there and keeps it as a
 * candidate if it is consistent. selectFix derives the limit from fix age and emergency mode, then
 * calls findClosest. Candidates live in a copy-on-write set.
 */
package com.qsl.faar.service.location.engine.fix;

import com.gimbal.android.util.Clock;
import com.qsl.faar.service.location.LocationFix;
import com.qsl.faar.service.location.config.LocationSettings;
import platform.logging.LogChannel;
import platform.logging.LogRegistry;
import platform.logging.Logs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FixSelector {
    private static final LogChannel LOG;
    private final Set<LocationFix> candidates;
    private final Clock clock;
    private final FixHistory history;
    private final LocationSettings settings;

    static {
        LogRegistry.register(FixSelector.class.getName());
        LOG = Logs.forName(FixSelector.class.getName());
    }

    public FixSelector(FixHistory history, LocationSettings settings, Clock clock) {
        this.history = history;
        this.settings = settings;
        this.clock = clock;
        this.candidates = new CopyOnWriteArraySet<>();
    }

    final LocationFix findClosest(float maxDistance) {
        LocationFix closest = null;
        float closestDistance = maxDistance;
        for (LocationFix candidate : this.candidates) {
            // Effective error is accuracy plus one per whole second of age; e.g. accuracy 30 and
            // age 12.5 s give 42.
            float fixDistance = candidate.accuracy + ((this.clock.currentTimeMillis() - candidate.timestamp) / 1000) * 1;
            // A fix exactly at the limit qualifies, and a tie goes to the later candidate; the
            // result is null when none qualifies.
            if (fixDistance <= closestDistance) {
                closestDistance = fixDistance;
                closest = candidate;
            }
        }
        return closest;
    }

    public final LocationFix selectFix(long gpsAge, long requestAge, long networkAge) {
        float newAccuracy;
        float newAccuracy2;
        boolean emergency = this.settings.isEmergencyMode();
        // Uses the older of the two timers, in whole seconds.
        long ageInSeconds = Math.max(gpsAge, networkAge) / 1000;
        if (emergency) {
            newAccuracy = 1600.0f;
            newAccuracy2 = 500.0f + (60.0f * ageInSeconds);
        } else {
            newAccuracy = 400.0f;
            newAccuracy2 = Math.max(200.0f, 100.0f + (10.0f * ageInSeconds));
        }
        // E.g. normal mode at 20 s gives max(200, 300) = 300, under the cap of 400; emergency at
        // 10 s gives 500 + 600 = 1100, under 1600.
        float acceptableDistance = Math.min(newAccuracy, newAccuracy2);
        LOG.debug("Acceptable fix accuracy: {}   on time: {}", Float.valueOf(acceptableDistance), (((double) gpsAge) / 1000.0d) + "/" + (((double) requestAge) / 1000.0d) + "/" + (((double) networkAge) / 1000.0d));
        return findClosest(acceptableDistance);
    }

    public final boolean addCandidate(LocationFix fix) {
        boolean isIdeal;
        FixHistory fixHistory = this.history;
        List<LocationFix> recentFixes = new ArrayList<>();
        for (LocationFix input : fixHistory.fixStore.getFixes()) {
            boolean newer;
            // Only stored fixes under 15 minutes old count.
            if (fixHistory.clock.currentTimeMillis() - input.timestamp < 900000) {
                newer = true;
            } else {
                newer = false;
            }
            if (newer) {
                recentFixes.add(input);
            }
        }
        // With fewer than three recent fixes, the fix is kept without a check.
        if (recentFixes.size() >= 3) {
            isIdeal = fixHistory.isConsistent(recentFixes, fix);
        } else {
            isIdeal = true;
        }
        // Stored even when inconsistent, so later checks see it.
        fixHistory.fixStore.addFix(fix);
        if (isIdeal) {
            this.candidates.add(fix);
        }
        // The result does not depend on consistency, only on accuracy.
        if (fix == null || fix.accuracy > 100.0f) {
            return false;
        }
        return true;
    }
}
