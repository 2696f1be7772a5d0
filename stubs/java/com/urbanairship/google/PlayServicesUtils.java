/*
 * Stand-in for the Urban Airship SDK's PlayServicesUtils (not served here).
 */
package com.urbanairship.google;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlayServicesUtils {

    private static final String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * @return whether the Play Store app is installed.
     */
    public static boolean isGooglePlayStoreAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The real SDK asks Play services whether they need an update and shows their dialog; this
     * host has no Play services app to update.
     */
    public static void handleAnyPlayServicesError(Context context) {
    }
}
