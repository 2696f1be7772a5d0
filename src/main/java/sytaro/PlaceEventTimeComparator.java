/*
 * Raw Comparator for sorting BasePlaceEvent objects by time. Any other argument type throws
 * ClassCastException.
 */
package sytaro;

import com.qsl.faar.protocol.BasePlaceEvent;

import java.util.Comparator;

public final class PlaceEventTimeComparator implements Comparator {
    // Newest events first; events without a time count as 0.
    @Override
    public final int compare(Object obj, Object obj2) {
        BasePlaceEvent basePlaceEvent = (BasePlaceEvent) obj;
        BasePlaceEvent basePlaceEvent2 = (BasePlaceEvent) obj2;
        // Compares the second event's time with the first's. For times 5 and null this compares 0
        // with 5 and returns -1, so the timed event sorts first.
        return Long.valueOf(basePlaceEvent2.getTime() != null ? basePlaceEvent2.getTime().longValue() : 0).compareTo(Long.valueOf(basePlaceEvent.getTime() != null ? basePlaceEvent.getTime().longValue() : 0));
    }
}
