/*
 * Startup runs once per process in onCreate: the context is cached before any SDK call so the
 * static getters work from then on, then the push and beacon SDKs start and the connectivity
 * receiver is registered in code. The static token lives only in process memory, is lost when the
 * process ends, and is written through either setter.
 */
package com.evtabex.redhawk.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evtabex.redhawk.common.ConnectiviyListner;
import com.gimbal.android.Gimbal;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.urbanairship.UAirship;

/**
 * The Application. Holds the application context for the classes that have no other way to one
 * (DatabaseHelper reads it when it loads) and the OAuth access token of the signed-in guest.
 * Readies the push and beacon services and tells the screens about connectivity changes.
 */
public class MyApp extends Application {

    private static Context appContext;

    private static String token;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything the SDKs or the receiver trigger during startup can already reach
        // getAppContext.
        appContext = getApplicationContext();
        UAirship.takeOff(this);
        // No Gimbal API key ships with this build; the SDK needs the call before any other.
        Gimbal.setApiKey(this, "");
        // Registered on the application itself, so it keeps receiving for as long as the process
        // lives; it reaches only screens that added themselves to ConnectiviyListner.
        registerReceiver(new ConnectiviyListner(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static FirebaseAnalytics getAnalytics() {
        // Looks the instance up on every call, using the context cached in onCreate.
        return FirebaseAnalytics.getInstance(appContext);
    }

    public static String getToken() {
        return token;
    }

    /**
     * Same as setAuthToken; both write the one static field.
     */
    public static void setToken(String accessToken) {
        setAuthToken(accessToken);
    }

    public static void setAuthToken(String accessToken) {
        token = accessToken;
    }
}
