/*
 * Stand-in for the Urban Airship SDK (com.urbanairship), which no registry here serves. A push
 * service is not rebuilt: this keeps the settings the app hands it and sends nothing.
 * Only the members the app calls, under their real names.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship sharedAirship;

    private final Analytics analytics = new Analytics();
    private final PushManager pushManager;
    private final NamedUser namedUser = new NamedUser();

    private UAirship(Context context) {
        pushManager = new PushManager(context);
    }

    /**
     * Readies the shared instance; the Application calls it once in onCreate.
     */
    public static synchronized void takeOff(Application application) {
        if (sharedAirship == null) {
            // Unlike the SDK, no config is read and take-off ends before this returns.
            sharedAirship = new UAirship(application);
        }
    }

    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return sharedAirship;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }
}
