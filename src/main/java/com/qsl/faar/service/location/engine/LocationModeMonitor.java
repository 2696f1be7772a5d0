/*
 * Reports whether device location services are on and notifies listeners of mode changes. On API
 * 19 and later, start registers a receiver for the mode-changed broadcast, which reads the secure
 * location_mode setting and passes the result to every listener; stop unregisters it. Older levels
 * use no receiver and judge location by whether the allowed-providers list is non-empty.
 */
package com.qsl.faar.service.location.engine;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import com.gimbal.internal.persistance.ObservableSource;
import com.gimbal.internal.persistance.PreferenceStore;
import platform.android.receivers.ManagedReceiver;
import platform.logging.LogRegistry;

import java.util.Iterator;

public class LocationModeMonitor extends ObservableSource<LocationModeListener> {
    private ManagedReceiver legacyReceiver;
    private PreferenceStore settings;
    private Context context;

    static {
        LogRegistry.register(LocationModeMonitor.class.getName());
    }

    /**
     * Reads the mode itself on each broadcast instead of taking it from the intent.
     */
    final class ModeChangeReceiver extends ManagedReceiver {
        public ModeChangeReceiver(PreferenceStore preferences, Context context) {
            super(preferences, context, new IntentFilter("android.location.MODE_CHANGED"));
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("android.location.MODE_CHANGED".equals(intent.getAction())) {
                Boolean enabled = LocationModeMonitor.modeToEnabled(modeWithNullCheck());
                Iterator it = LocationModeMonitor.this.iterator();
                while (it.hasNext()) {
                    ((LocationModeListener) it.next()).onLocationModeChanged(enabled);
                }
            }
        }
    }

    /**
     * Maps 0 to false, any other mode to true, and a missing setting to null, so unknown stays
     * distinct from off.
     */
    private static Boolean modeToEnabled(Integer mode) {
        if (mode == null) {
            return null;
        }
        int i = mode;
        return i != 0;
    }

    private Boolean isLegacyEnabled() {
        String locationProviders = rawLocationProviders();
        // Null when the setting is absent; an empty provider list counts as disabled.
        return locationProviders == null ? null : Boolean.valueOf(!locationProviders.isEmpty());
    }

    private String rawLocationProviders() {
        return Settings.Secure.getString(this.context.getContentResolver(), "location_providers_allowed");
    }

    public LocationModeMonitor(PreferenceStore settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public final void start() {
        // Below API 19 nothing is registered, so listeners hear no changes there.
        if (Build.VERSION.SDK_INT >= 19) {
            this.legacyReceiver = new ModeChangeReceiver(this.settings, this.context);
            this.legacyReceiver.register();
        }
    }

    @Override
    public final void stop() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Allows stop before start, or a repeated stop.
            if (this.legacyReceiver != null) {
                this.legacyReceiver.unregister();
            }
            this.legacyReceiver = null;
        }
    }

    public final Boolean isLocationEnabled() {
        return Build.VERSION.SDK_INT >= 19 ? modeToEnabled(modeWithNullCheck()) : isLegacyEnabled();
    }

    public final Integer modeWithNullCheck() {
        try {
            return Integer.valueOf(Settings.Secure.getInt(this.context.getContentResolver(), "location_mode"));
        } catch (Settings.SettingNotFoundException e) {
            return null;
        }
    }
}
