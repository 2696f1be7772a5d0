/*
 * Tracks whether the screen is on and tells registered listeners each time it turns on or off. The
 * constructor reads the current state from the power manager. After that, the screen-on and
 * screen-off broadcasts update screenOn and dispatch to every listener in the registry. Listeners
 * get no argument and must read screenOn themselves.
 */
package com.qsl.faar.service.location.engine;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.gimbal.internal.persistance.PreferenceStore;
import platform.android.receivers.ManagedReceiver;
import platform.android.system.services.SystemServices;
import platform.logging.LogRegistry;
import support.WeakListenerRegistry;

import java.util.Iterator;

public class ScreenStateReceiver extends ManagedReceiver {
    private SystemServices powerManager;
    /**
     * Updated before each dispatch, so listeners reading it see the new state.
     */
    public boolean screenOn = false;
    public ScreenListenerSet screenListeners;

    static {
        LogRegistry.register(ScreenStateReceiver.class.getName());
    }

    public interface ScreenListener {
        void onScreenChanged();
    }

    public final class ScreenListenerSet extends WeakListenerRegistry<ScreenListener> {
        protected ScreenListenerSet() {
        }

        public final void dispatch() {
            Iterator it = iterator();
            while (it.hasNext()) {
                ((ScreenListener) it.next()).onScreenChanged();
            }
        }
    }

    public ScreenStateReceiver(Context context, PreferenceStore connectionMonitor, SystemServices powerManager) {
        super(connectionMonitor, context, new IntentFilter("android.intent.action.SCREEN_OFF"), new IntentFilter("android.intent.action.SCREEN_ON"));
        this.powerManager = powerManager;
        this.screenListeners = new ScreenListenerSet();
        // Seeds the state so it is right before any broadcast arrives.
        this.screenOn = this.powerManager.getPowerManager().isScreenOn();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            this.screenOn = false;
            this.screenListeners.dispatch();
        }
        if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            this.screenOn = true;
            this.screenListeners.dispatch();
        }
    }
}
