/*
 * Scores how near the device is to any known place, using the latest fix and the time since the
 * last update. score maps each place id to the last event listed for it. bestPlaceScore then
 * divides each place's distance from the current fix by a speed-derived value and adds the
 * device's at-place bias where the device is recorded at the place. It subtracts the seconds since
 * the last update and keeps the lowest result.
 */
package com.qsl.faar.service.location.engine.fix;

import com.gimbal.android.util.Clock;
import com.gimbal.internal.persistance.ConfigValues;
import com.gimbal.internal.persistance.PreferenceStore;
import com.gimbal.internal.util.DebugConfig;
import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.protocol.OrganizationPlaceEvent;
import com.qsl.faar.protocol.Place;
import com.qsl.faar.protocol.PlaceEventType;
import com.qsl.faar.service.storage.places.events.PlaceEventStore;
import com.qsl.faar.service.location.LocationFix;
import com.qsl.faar.service.location.engine.FixScorer;
import com.qsl.faar.service.location.geo.DistanceCalculator;
import com.qsl.faar.service.location.geo.GeoDistanceCalculator;
import com.qsl.faar.service.location.motion.SpeedModel;
import com.qsl.faar.service.location.state.DeviceState;
import places.PlaceRepository;
import platform.logging.LogChannel;
import platform.logging.LogRegistry;
import platform.logging.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceFixScorer implements FixScorer {
    private static final LogChannel LOG;
    private final Clock clock;
    private final PlaceEventStore placeEvents;
    private final SpeedModel speedModel;
    private final PlaceRepository placeSource;
    /**
     * Starts at 0, so before any fix or mark the elapsed term is the whole clock value in seconds.
     */
    private long lastUpdate;
    private final boolean logEnabled;
    private final PreferenceStore settings;
    private final DistanceCalculator distanceCalc;
    private LocationFix currentFix;

    static {
        LogRegistry.register(PlaceFixScorer.class.getName());
        LOG = Logs.forName("PLACE");
    }

    public PlaceFixScorer(Clock clock, GeoDistanceCalculator distanceCalc, SpeedModel speedModel, PlaceEventStore placeEvents, PlaceRepository placeSource, DebugConfig config, PreferenceStore settings) {
        this.clock = clock;
        this.distanceCalc = distanceCalc;
        this.speedModel = speedModel;
        this.placeEvents = placeEvents;
        this.placeSource = placeSource;
        this.logEnabled = config.enabled;
        this.settings = settings;
        // Until the first non-null onFix, distances are measured from this zero-valued fix.
        this.currentFix = new LocationFix(0.0d, 0.0d, 0.0f, "network", 0);
    }

    private int bestPlaceScore(DeviceState deviceState, int lowestScore, Map<Long, OrganizationPlaceEvent> placeMemberships) {
        // The divisor is 1.5 times the model speed, raised to the converted assumed minimum speed
        // (default 20) when lower.
        double maxTimeMilli = this.speedModel.getSpeed() * 1.5d;
        SpeedModel speedModel = this.speedModel;
        double minSpeed = ConfigValues.valueOrDefault(speedModel.configStore.getConfiguration().getAndroidAssumedMinSpeed(), 20);
        float maxTime = (float) (maxTimeMilli < SpeedModel.convertSpeed(minSpeed) ? SpeedModel.convertSpeed(minSpeed) : maxTimeMilli);
        int currentLowestScore = Integer.MAX_VALUE;
        Place currentBest = null;
        Place nearest = null;
        float minDistance = Float.MAX_VALUE;
        List<Place> places = new ArrayList();
        for (Place place : this.placeSource.getPlaces()) {
            places.add(place);
        }
        for (Place closestPlace : places) {
            float score;
            OrganizationPlaceEvent placeMembership = null;
            // Only OrganizationPlace entries look up a membership, so other places never get the
            // bias.
            if (closestPlace instanceof OrganizationPlace) {
                placeMembership = placeMemberships.get(closestPlace.getId());
            }
            float distance = this.distanceCalc.distanceTo(closestPlace, this.currentFix);
            // E.g. a distance of 900 with a divisor of 30 gives 30 before adjustments.
            float distance2 = distance / maxTime;
            if (placeMembership != null) {
                boolean insidePlace;
                // Only an AT event counts as inside; any other type adds nothing.
                if (PlaceEventType.AT.name().equals(placeMembership.getType())) {
                    insidePlace = true;
                } else {
                    insidePlace = false;
                }
                if (insidePlace) {
                    distance2 += (float) deviceState.getAtPlaceBias();
                }
            }
            // E.g. 30 with 45 s since the last update gives -15.
            score = distance2 - ((float) ((this.clock.currentTimeMillis() - this.lastUpdate) / 1000));
            // Comparisons use the float score, but the kept score is truncated to int.
            if (lowestScore > score) {
                lowestScore = (int) score;
                currentBest = closestPlace;
            }
            if (currentLowestScore > score) {
                currentLowestScore = (int) score;
                nearest = closestPlace;
                minDistance = distance;
            }
        }
        // Logs only when both the debug config and the stored logging preference are on.
        if (this.logEnabled && this.settings.isLoggingEnabled()) {
            if (nearest != null) {
                LOG.info("Nearest place is: {}  it is {} meters away", nearest.getName(), Float.valueOf(minDistance));
            }
        }
        Object[] objArr = new Object[3];
        objArr[0] = currentBest == null ? "NONE" : currentBest.getName();
        objArr[1] = Integer.valueOf(lowestScore);
        objArr[2] = Double.valueOf((((double) maxTime) / 1620.0d) * 3600.0d);
        // Integer.MAX_VALUE when there are no places.
        return lowestScore;
    }

    @Override
    public final int score(DeviceState deviceState) {
        Map<Long, OrganizationPlaceEvent> placeMemberships = new HashMap();
        for (OrganizationPlaceEvent event : this.placeEvents.getEvents()) {
            // A later event for the same place id replaces an earlier one.
            placeMemberships.put(event.getPlaceId(), event);
        }
        return bestPlaceScore(deviceState, Integer.MAX_VALUE, placeMemberships);
    }

    @Override
    public final void onFix(LocationFix fix) {
        if (fix != null) {
            this.currentFix = fix;
            // The fix's own timestamp becomes the update time, so a late fix already counts as
            // aged.
            this.lastUpdate = this.currentFix.timestamp;
        }
    }

    @Override
    public final void markUpdated() {
        // Restarts the elapsed-time term at zero.
        this.lastUpdate = this.clock.currentTimeMillis();
    }
}
