/*
 * Stand-in for the Urban Airship SDK's Analytics (not served here). The real one queues events and
 * uploads them to its server; this keeps the queue and uploads nothing.
 */
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.List;

public class Analytics {

    private final List<Event> events = new ArrayList<>();

    public synchronized void addEvent(Event event) {
        if (event != null) {
            events.add(event);
        }
    }
}
