/*
 * Checks that AppUtils' calendar helpers start no activity when they cannot read the time they are
 * given.
 */
package com.evtabex.redhawk.utils;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.evtabex.redhawk.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar entries the RSVP prize detail and the event detail add. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void aTimeThatCannotBeReadOpensNoCalendarEntry() {
        // Neither call can read "7:30 PM" against the given pattern or "TBA", so nothing is
        // started.
        AppUtils.addCalendarEvent(AppRunner.app(), "yyyy-MM-dd'T'HH:mm:ss", "Dinner Seats", "Dinner for two", "7:30 PM");
        AppUtils.addCalendarEventWithTimes(AppRunner.app(), "Rock Legends", "Live tribute concert", "TBA", "TBA");
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
    }
}
