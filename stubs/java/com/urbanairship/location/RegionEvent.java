/*
 * Stand-in for the Urban Airship SDK's RegionEvent (not served here): a region entry or exit
 * reported to the SDK's analytics.
 */
package com.urbanairship.location;

import com.urbanairship.analytics.Event;

public class RegionEvent extends Event {

    private final String regionId;
    private final String source;
    private final int boundaryEvent;

    public RegionEvent(String regionId, String source, int boundaryEvent) {
        this.regionId = regionId;
        this.source = source;
        this.boundaryEvent = boundaryEvent;
    }
}
