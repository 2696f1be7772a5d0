/*
 * Decodes the casino contact reply as MobileGuestCasinoContactVo through a
 * MobileGuestCasinoContactDecodeCallback, and reports request failures with the
 * REFERSH_GUEST_CASINO_CONTACT notification type.
 */
package com.evtabex.redhawk.sync;

import com.evtabex.redhawk.persistence.models.MobileGuestCasinoContactVo;
import com.evtabex.redhawk.utils.NotificationCenter;

class MobileGuestCasinoContactCallback implements NetworkUtil.AsyncRequestCallback {
    private final boolean persists;

    MobileGuestCasinoContactCallback(final boolean persists) {
        this.persists = persists;
    }

    @Override
    public void onSuccess(final String result) {
        // This passes false, as the guest profile feed does, while the list feeds pass true; the
        // decode callback then reads only the first element. No try/catch surrounds this call.
        NetworkUtil.decodeRestResponse(result, MobileGuestCasinoContactVo.class,
                false, new MobileGuestCasinoContactDecodeCallback(this, persists));
    }


    @Override
    public void onError(final Exception e) {
        NetworkUtil.showToastAndNotify(e, NotificationCenter.NotificationType.REFERSH_GUEST_CASINO_CONTACT);
    }
}
