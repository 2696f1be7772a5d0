/*
 * Decodes the promos reply as PromosVo objects through a PromosDecodeCallback that carries the
 * persists flag, and routes request failures to the REFRESH_PROMOS toast and notification.
 */
package com.evtabex.redhawk.sync;

import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.utils.NotificationCenter;

class PromosCallback implements NetworkUtil.AsyncRequestCallback{
    private final boolean persists;

    PromosCallback(final boolean persists) {
        this.persists = persists;
    }

    @Override
    public void onSuccess(final String result) {
        // This call is not wrapped in try/catch, so only errors delivered to onError produce the
        // REFRESH_PROMOS notice here.
        NetworkUtil.decodeRestResponse(result, PromosVo.class, true,
                new PromosDecodeCallback(this, persists));
    }

    @Override
    public void onError(final Exception e) {
        NetworkUtil.showToastAndNotify(e, NotificationCenter.NotificationType.REFRESH_PROMOS);
    }
}
