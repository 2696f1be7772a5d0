/*
 * Decodes the offers reply as OffersVo objects with an OffersDecodeCallback, passing the persists
 * flag along, and reports request failures as a REFRESH_OFFERS toast and notification.
 */
package com.evtabex.redhawk.sync;

import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.utils.NotificationCenter;

class OffersCallback implements NetworkUtil.AsyncRequestCallback{
    private final boolean persists;

    OffersCallback(final boolean persists) {
        this.persists = persists;
    }

    @Override
    public void onSuccess(final String result) {
        // No try/catch surrounds this call, so a synchronous exception leaves onSuccess.
        NetworkUtil.decodeRestResponse(result, OffersVo.class, true,
                new OffersDecodeCallback(this, persists));
    }

    @Override
    public void onError(final Exception e) {
        NetworkUtil.showToastAndNotify(e, NotificationCenter.NotificationType.REFRESH_OFFERS);

    }
}
