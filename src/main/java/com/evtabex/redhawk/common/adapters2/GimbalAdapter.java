/*
 * Listens to place-monitoring callbacks from the Gimbal PlaceManager and turns them into analytics
 * events, Urban Airship region events and a local "beacon_detected" broadcast. The broadcast
 * carries a claim-button enabled flag and a type code. One shared instance owns a single listener:
 * start() registers it and begins monitoring, stop() ends monitoring and unregisters it, and the
 * started flag makes a repeated call of either a no-op. The visit callbacks also write
 * CoreListenerActivity2's static rhonsite and claimButtonType before they broadcast.
 */
package com.evtabex.redhawk.common.adapters2;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gimbal.android.BeaconSighting;
import com.gimbal.android.PlaceEventListener;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.urbanairship.UAirship;
import com.urbanairship.location.RegionEvent;
import com.urbanairship.util.DateUtils;
import com.evtabex.redhawk.activities.CoreListenerActivity2;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;

import java.util.List;

public class GimbalAdapter {

    // private instance, so that it can be accessed by only by getInstance() method.
    private static GimbalAdapter sharedInstance = new GimbalAdapter();
    /**
     * Static UUID of the last beacon whose sighting was logged to analytics. It starts empty, so
     * the first sighting made while a token exists is always logged.
     */
    private static String lastBeaconUuid = "";

    /**
     * Guards start() and stop() so the listener is added or removed at most once per transition.
     */
    private boolean started = false;
    private PlaceEventListener listener = new PlaceEventListener() {

        @Override
        public void onBeaconSighting(BeaconSighting sighting,List<Visit> visits) {

            String beaconName = sighting.getBeacon().getName();
            String beaconUuid = sighting.getBeacon().getUuid();
            String beaconId   = sighting.getBeacon().getIdentifier();
            Log.d("GimbalAdapter ", "Beacon spotted! " + beaconName + " " + beaconUuid);

            // Logs a beacon only when it differs from the previous logged one. For example,
            // sightings A, A, B, A log A, B, A, and the second A is skipped.
            if (TextUtils.isEmpty(lastBeaconUuid) || !lastBeaconUuid.equals(beaconUuid)) {

                // Logging needs a non-empty player token. Without one, lastBeaconUuid is left
                // unchanged, so the same beacon is logged at a later sighting once the token is
                // set.
                if (!TextUtils.isEmpty(RHConstants.token)) {
                    lastBeaconUuid = beaconUuid;
                    Bundle properties = new Bundle();
                    properties.putString(AnalyticsKeys.beaconName, beaconName);
                    properties.putString(AnalyticsKeys.beaconId, beaconId);
                    properties.putString(AnalyticsKeys.beaconUuid, beaconUuid);
                    properties.putString(AnalyticsKeys.playerEmail, AppUtils.getUserId());
                    properties.putString(AnalyticsKeys.uniqueUserId, AppUtils.getUniqueId());
                    properties.putString(AnalyticsKeys.playerId,RHConstants.token);
                    MyApp.getAnalytics().logEvent(AnalyticsKeys.beaconDetails, properties);
                    // The same bundle is logged twice: once under the fixed beaconDetails event
                    // name and once under the beacon's own name.
                    MyApp.getAnalytics().logEvent(beaconName, properties);
                }
            }
            // Runs on every sighting, whether or not it was logged, enabling the claim button with
            // type 5001.
            broadcastClaimState(true, 5001);
        }

        @Override
        public void onVisitEnd(Visit visit) {
            //Notification that the user has departed a place

            String placeName = visit.getPlace().getName();
            // Both timestamps are ISO 8601 strings built from the visit's millisecond times.
            String arrivalDate = DateUtils.createIso8601TimeStamp(visit.getArrivalTimeInMillis());
            String departureDate = DateUtils.createIso8601TimeStamp(visit.getDepartureTimeInMillis());
            String message = "Exited place: " + placeName +"Entrance date: " +arrivalDate +"Exit date:" +departureDate;
            Bundle properties = new Bundle();
            properties.putString(AnalyticsKeys.locationName,placeName);
            properties.putString(AnalyticsKeys.enteredTime,arrivalDate);
            properties.putString(AnalyticsKeys.exitedTime,departureDate);
            properties.putString(AnalyticsKeys.playerEmail, AppUtils.getUserId());
            properties.putString(AnalyticsKeys.uniqueUserId, AppUtils.getUniqueId());
            properties.putString(AnalyticsKeys.playerId,RHConstants.token);
            MyApp.getAnalytics().logEvent(AnalyticsKeys.exitedLocation, properties);
            Log.i("GimbalAdapter ", message);

            // Exit passes boundary value 2, where onVisitStart passes 1 for the same place
            // identifier and source "Gimbal".
            RegionEvent beaconEvent = new RegionEvent(visit.getPlace().getIdentifier(),"Gimbal",2);
            UAirship.shared().getAnalytics().addEvent(beaconEvent);

            // Set before the broadcast, so code that reads these statics on receipt sees the
            // departure.
            CoreListenerActivity2.rhonsite = false;
            CoreListenerActivity2.claimButtonType = 5002;

            broadcastClaimState(false, 5002);

        }

        @Override
        public void onVisitStart(Visit visit) {
            //Notification that the user has checked in at a place

            String placeName = visit.getPlace().getName();
            String arrivalDate = DateUtils.createIso8601TimeStamp(visit.getArrivalTimeInMillis());

            String message = "Entered place: " + placeName + "Entrance date: " + arrivalDate;
            Bundle properties = new Bundle();
            properties.putString(AnalyticsKeys.locationName,placeName);
            properties.putString(AnalyticsKeys.enteredTime,arrivalDate);
            properties.putString(AnalyticsKeys.playerEmail, AppUtils.getUserId());
            properties.putString(AnalyticsKeys.uniqueUserId, AppUtils.getUniqueId());
            properties.putString(AnalyticsKeys.playerId,RHConstants.token);
            MyApp.getAnalytics().logEvent(AnalyticsKeys.enteredLocation,properties);
            Log.i("GimbalAdapter ", message);

            RegionEvent beaconEvent = new RegionEvent(visit.getPlace().getIdentifier(), "Gimbal", 1);
            UAirship.shared().getAnalytics().addEvent(beaconEvent);

            // Entry mirrors onVisitEnd: rhonsite becomes true, the type stays 5002, and the button
            // is enabled.
            CoreListenerActivity2.rhonsite = true;
            CoreListenerActivity2.claimButtonType = 5002;

            broadcastClaimState(true, 5002);
        }

        @Override
        public void locationDetected(Location location) {
            // Calls the listener's default handling first, then logs the location's toString()
            // text as a single analytics property.
            super.locationDetected(location);
            Bundle properties = new Bundle();
            properties.putString("location",location.toString());
            MyApp.getAnalytics().logEvent(AnalyticsKeys.location,properties);
            Log.d("GimbalAdapter ","Beacon Location! "+location.toString());
        }
    };

    // package-private constructor; use getInstance() for the shared instance
    GimbalAdapter() {

    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process get it,
     * using the application context.
     */
    private void broadcastClaimState(boolean state, int type) {
        Intent intent = new Intent("beacon_detected");
        intent.putExtra("claim_button_enabled",state);
        intent.putExtra("claim_button_enabled_type",type);
        LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);
    }

    // static method returning the shared instance of the Singleton class
    public synchronized static GimbalAdapter getInstance() {

        // The instance is created when the class loads, so every call returns the same object.
        return sharedInstance;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // The listener is added before monitoring begins, so callbacks from the start of
        // monitoring reach it.
        PlaceManager.getInstance().addListener(listener);
        PlaceManager.getInstance().startMonitoring();
        Log.i("GimbalAdapter ", "Adapter Started");
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        // Reverses start(): monitoring stops first, then the listener is detached.
        PlaceManager.getInstance().stopMonitoring();
        PlaceManager.getInstance().removeListener(listener);
        Log.i("GimbalAdapter ", "Adapter Stopped");
    }
}
