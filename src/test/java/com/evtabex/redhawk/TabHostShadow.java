/*
 * Makes getTabWidget answer from the host's own view tree rather than the activity's, so it works
 * before the host is attached.
 */
package com.evtabex.redhawk;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost looks its TabWidget up in the activity, so a tab host that is not attached
 * yet answers null; a device's TabHost answers the widget setup() found in its own views. This
 * shadow (robolectric.properties) gives the device's answer.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

    /**
     * Robolectric injects the TabHost this shadow stands for.
     */
    @RealObject
    private TabHost host;

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        // Looks up the widget by the framework's tabs id among the host's own descendants.
        return host.findViewById(android.R.id.tabs);
    }
}
