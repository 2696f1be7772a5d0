/*
 * Forwards each batch of place events to every listener given at construction, in argument order,
 * passing the same list instance to each. A null listener entry makes onPlaceEvents throw
 * NullPointerException.
 */
package sytaro;

import com.qsl.faar.protocol.OrganizationPlace;

import internal.location.sdk.core.places.PlaceEventListener;

import java.util.ArrayList;
import java.util.List;

public final class CompositePlaceListener implements PlaceEventListener {
    private final List<PlaceEventListener> listeners;

    public CompositePlaceListener(PlaceEventListener... placeEventListeners) {
        this.listeners = new ArrayList();
        for (PlaceEventListener listener : placeEventListeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final void onPlaceEvents(List<OrganizationPlace> list) {
        for (PlaceEventListener onPlaceEvents : this.listeners) {
            onPlaceEvents.onPlaceEvents(list);
        }
    }
}
