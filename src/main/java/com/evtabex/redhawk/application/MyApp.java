package com.evtabex.redhawk.application;

import android.app.Application;
import android.content.Context;

/**
 * The Application. Holds the application context for the classes that have no other way to one
 * (DatabaseHelper reads it when it loads) and the OAuth access token of the signed-in guest.
 */
public class MyApp extends Application {

    private static Context appContext;

    private static String token;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String accessToken) {
        token = accessToken;
    }

    public static void setAuthToken(String accessToken) {
        setToken(accessToken);
    }
}
