/*
 * Passes the bus schedule reply text straight to the shared decoder as BusSchedulesVo objects,
 * with no unwrapping step like the amenities path has. Any failure becomes a REFRESH_BUSSCHEDULES
 * toast and notification.
 */
package com.evtabex.redhawk.sync;

import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

class BusSchedulesCallback implements NetworkUtil.AsyncRequestCallback {

    private final boolean persists;

    BusSchedulesCallback(final boolean persists) {
        this.persists = persists;
    }

    @Override
    public void onSuccess(final String result) {
        try {

            // Only exceptions thrown synchronously by this call reach the catch. Errors reported
            // through the decode callback go to BusSchedulesDecodeCallback.onError instead.
            NetworkUtil.decodeRestResponse(result, BusSchedulesVo.class, true, new BusSchedulesDecodeCallback(this, persists));
        } catch (Exception e) {
            NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_BUSSCHEDULES);
        }
    }

    @Override
    public void onError(final Exception e) {
        NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_BUSSCHEDULES);
    }
}
