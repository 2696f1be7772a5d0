/*
 * Stand-in for the Urban Airship SDK's analytics Event (not served here).
 */
package com.urbanairship.analytics;

public abstract class Event {
}
