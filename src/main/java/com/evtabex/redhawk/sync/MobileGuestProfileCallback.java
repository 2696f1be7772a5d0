/*
 * Decodes the guest profile reply as MobileGuestProfileVo with a MobileGuestProfileDecodeCallback,
 * and sends request failures to the REFERSH_GUEST_PROFILE toast and notification.
 */
package com.evtabex.redhawk.sync;

import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.utils.NotificationCenter;

class MobileGuestProfileCallback implements NetworkUtil.AsyncRequestCallback {

    private final boolean persists;

    MobileGuestProfileCallback(final boolean persists) {
        this.persists = persists;

    }

    @Override
    public void onSuccess(final String result) {

        // The false argument matches the casino contact feed, whose decode callback also reads a
        // single object. Exceptions thrown here are not caught in this method.
        NetworkUtil.decodeRestResponse(result, MobileGuestProfileVo.class,
                false, new MobileGuestProfileDecodeCallback(this, persists));
    }


    @Override
    public void onError(final Exception e) {

        NetworkUtil.showToastAndNotify(e, NotificationCenter.NotificationType.REFERSH_GUEST_PROFILE);
    }
}
