/*
 * Sends the dining reply text to the shared decoder as DiningVo objects with a
 * DiningDecodeCallback. Failures are reported through the REFRESH_DINING toast and notification,
 * whether the request failed or decoding threw at once.
 */
package com.evtabex.redhawk.sync;

import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.utils.NotificationCenter;

class DiningCallback implements NetworkUtil.AsyncRequestCallback {

    private final boolean persists;

    DiningCallback(final boolean persists) {
        this.persists = persists;
    }

    @Override
    public void onSuccess(final String result) {
        try {
            // The true argument matches the other list feeds here, while the single-object guest
            // feeds pass false.
            NetworkUtil.decodeRestResponse(result, DiningVo.class, true, new DiningDecodeCallback(this, persists));
        } catch (Exception e) {

            NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_DINING);
        }
    }

    @Override
    public void onError(final Exception e) {
        NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_DINING);
    }
}
