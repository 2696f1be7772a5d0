/*
 * Tests the PlaceEventListener that GimbalAdapter registers: startBeaconServices creates it,
 * reflection reads it from the singleton, and the test calls its callbacks with SDK objects filled
 * in by reflection. Each callback is checked in three places: the Firebase events kept by the
 * RecordingAnalytics shadow, the local "beacon_detected" broadcasts collected by receiver, and the
 * region events held in Urban Airship's analytics. RHConstants.token is the player id in every
 * logged event. It is set before each test and cleared after it, and the token-less test sets it
 * to null itself.
 */
package com.evtabex.redhawk.common.adapters2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.activities.CoreListenerActivity2;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.utils.AppUtils;
import com.gimbal.android.Beacon;
import com.gimbal.android.BeaconSighting;
import com.gimbal.android.Place;
import com.gimbal.android.PlaceEventListener;
import com.gimbal.android.Visit;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Beacon events as the Gimbal SDK reports them to the listener the app registers. Firebase keeps
 * no readable record of logged events on this host, so a shadow records them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GimbalAdapterTest.RecordingAnalytics.class)
public class GimbalAdapterTest {

    /**
     * Replaces FirebaseAnalytics.logEvent for this class and records each event as "name
     * PLAYER_ID", for example "BEACON_DETAILS 1000001".
     */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics {
        /**
         * Static because Robolectric creates a shadow per FirebaseAnalytics instance; the list is
         * cleared at the start of each test.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params) {
            events.add(name + " " + params.getString("PLAYER_ID"));
        }
    }

    /**
     * Broadcasts pile up in arrival order; assertBroadcast reads only the last one, and the dedup
     * test counts them all.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    private PlaceEventListener sdkListener;

    @Before
    public void startBeacons() throws Exception {
        RecordingAnalytics.events.clear();
        // The logged PLAYER_ID is this token; a non-null token is what makes a sighting get
        // logged.
        RHConstants.token = "1000001";
        // The receiver is registered before the services start, so no broadcast is missed.
        LocalBroadcastManager.getInstance(AppRunner.app()).registerReceiver(receiver, new IntentFilter("beacon_detected"));
        AppUtils.startBeaconServices();
        // Reads the private field "listener"; if that field is renamed, getDeclaredField throws
        // and every test fails in setup.
        sdkListener = (PlaceEventListener) read(GimbalAdapter.getInstance(), "listener");
    }

    @After
    public void stopListening() {
        LocalBroadcastManager.getInstance(AppRunner.app()).unregisterReceiver(receiver);
        // The token is static, so it is cleared to keep it from leaking into later tests in the
        // same process.
        RHConstants.token = null;
    }

    private static Object read(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so the
        // field must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The SDK fills its event objects itself; they have no public setters. */
    private static <T> T sdkObject(Class<T> type, Object... namesAndValues) throws Exception {
        // Needs a no-argument constructor. The varargs alternate field name and value, so their
        // count must be even.
        T object = type.getDeclaredConstructor().newInstance();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Field field = type.getDeclaredField((String) namesAndValues[i]);
            field.setAccessible(true);
            // Field.set unwraps boxed values, so 1000L fills a long field.
            field.set(object, namesAndValues[i + 1]);
        }
        return object;
    }

    private static BeaconSighting sighting(String uuid) throws Exception {
        // The uuid is a parameter so a test can repeat one beacon or make a new one, since logging
        // happens once per beacon.
        Beacon beacon = sdkObject(Beacon.class, "name", "Lobby", "uuid", uuid, "identifier", "B-1");
        return sdkObject(BeaconSighting.class, "beacon", beacon);
    }

    private static Visit visit() throws Exception {
        Place place = sdkObject(Place.class, "name", "Casino floor", "identifier", "place-7");
        return sdkObject(Visit.class, "place", place, "arrivalTimeInMillis", 1000L, "departureTimeInMillis", 5000L);
    }

    private void assertBroadcast(boolean enabled, int type) {
        // LocalBroadcastManager delivers through a handler on the main looper, so the test settles
        // before reading the broadcasts.
        AppRunner.settle();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing.
        assertEquals(enabled, last.getBooleanExtra("claim_button_enabled", !enabled));
        assertEquals(type, last.getIntExtra("claim_button_enabled_type", 0));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> regionEvents() throws Exception {
        // Reads the private "events" list of the Urban Airship analytics; it may already hold
        // events from before the test.
        return (List<Object>) read(UAirship.shared().getAnalytics(), "events");
    }

    @Test
    public void sightingVisitStartAndVisitEndAreLoggedReportedAndBroadcast() throws Exception {
        // The region count is taken first so that only the two visit events are counted.
        int regionsBefore = regionEvents().size();

        sdkListener.onBeaconSighting(sighting(UUID.randomUUID().toString()), Collections.<Visit>emptyList());
        // One sighting logs two events in order: BEACON_DETAILS, then the beacon's name.
        assertEquals(java.util.Arrays.asList("BEACON_DETAILS 1000001", "Lobby 1000001"), RecordingAnalytics.events);
        assertBroadcast(true, 5001);

        sdkListener.onVisitStart(visit());
        assertEquals("ENTERED_LOCATION 1000001", RecordingAnalytics.events.get(2));
        assertBroadcast(true, 5002);
        assertTrue(CoreListenerActivity2.rhonsite);

        sdkListener.onVisitEnd(visit());
        assertEquals("EXITED_LOCATION 1000001", RecordingAnalytics.events.get(3));
        assertBroadcast(false, 5002);
        assertEquals(false, CoreListenerActivity2.rhonsite);

        List<Object> regions = regionEvents();
        // Start and end add one region event each; the region id is the place identifier, and
        // boundaryEvent is 1 for arrival and 2 for departure.
        assertEquals(regionsBefore + 2, regions.size());
        assertEquals("place-7", read(regions.get(regionsBefore), "regionId"));
        assertEquals(1, read(regions.get(regionsBefore), "boundaryEvent"));
        assertEquals(2, read(regions.get(regionsBefore + 1), "boundaryEvent"));
    }

    @Test
    public void aBeaconIsLoggedOnceAndOnlyForASignedInGuestButAlwaysBroadcast() throws Exception {
        String uuid = UUID.randomUUID().toString();
        // With no token, nothing is logged, but the broadcast is still sent.
        RHConstants.token = null;
        sdkListener.onBeaconSighting(sighting(uuid), Collections.<Visit>emptyList());
        assertEquals(0, RecordingAnalytics.events.size());
        assertBroadcast(true, 5001);

        RHConstants.token = "1000001";
        sdkListener.onBeaconSighting(sighting(uuid), Collections.<Visit>emptyList());
        sdkListener.onBeaconSighting(sighting(uuid), Collections.<Visit>emptyList());
        // Two sightings of the same beacon with a token log only one pair, so the earlier
        // token-less sighting did not mark the beacon as logged.
        assertEquals(2, RecordingAnalytics.events.size());
        AppRunner.settle();
        // All three sightings were broadcast, whether logged or not.
        assertEquals(3, broadcasts.size());

        sdkListener.onBeaconSighting(sighting(UUID.randomUUID().toString()), Collections.<Visit>emptyList());
        // A new uuid logs a further pair, 2 + 2 = 4.
        assertEquals(4, RecordingAnalytics.events.size());
    }
}
