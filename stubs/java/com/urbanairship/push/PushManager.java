/*
 * Stand-in for the Urban Airship SDK's PushManager (not served here). It keeps the push settings
 * the app gives it (user notifications on/off in the SDK's own preferences, the alias) and
 * registers with no push server.
 */
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {

    private static final String USER_NOTIFICATIONS_ENABLED_KEY = "com.urbanairship.push.USER_NOTIFICATIONS_ENABLED";

    private final SharedPreferences preferences;
    private String alias;

    public PushManager(Context context) {
        preferences = context.getSharedPreferences("com.urbanairship.preferences", Context.MODE_PRIVATE);
    }

    public boolean getUserNotificationsEnabled() {
        return preferences.getBoolean(USER_NOTIFICATIONS_ENABLED_KEY, false);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        // Unlike the SDK, this does not trigger updateRegistration.
        preferences.edit().putBoolean(USER_NOTIFICATIONS_ENABLED_KEY, enabled).apply();
    }

    public void setAlias(String alias) {
        // Held in memory only; the SDK persists the alias.
        this.alias = alias == null ? null : alias.trim();
    }

    /**
     * The real SDK sends the channel's settings to the push server; there is none here.
     */
    public void updateRegistration() {
    }
}
