/*
 * Takes the first decoded contact object and starts a MobileGuestCasinoContactInflateWorker for
 * that one object, with a new NotifHandler and the persists flag, then logs its contact host role.
 * Decode errors are shown and notified as REFERSH_GUEST_CASINO_CONTACT.
 */
package com.evtabex.redhawk.sync;

import android.os.Build;

import com.evtabex.redhawk.persistence.models.MobileGuestCasinoContactVo;
import com.evtabex.redhawk.persistence.workers.MobileGuestCasinoContactInflateWorker;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

class MobileGuestCasinoContactDecodeCallback implements StoreHelper.DecodeCallback{
    private final boolean persists;
    final MobileGuestCasinoContactCallback requestCallback;

    MobileGuestCasinoContactDecodeCallback(MobileGuestCasinoContactCallback requestCallback, boolean persists) {
        this.requestCallback = requestCallback;
        this.persists = persists;
    }

    @Override
    public void onSuccess(final List<?> result) {
        // Only result.get(0) is used and any further elements are ignored. An empty list makes
        // get(0) throw IndexOutOfBoundsException before any worker is queued.
        final MobileGuestCasinoContactInflateWorker task = new MobileGuestCasinoContactInflateWorker((MobileGuestCasinoContactVo) result.get(0), new NetworkUtil.NotifHandler(), persists);
        // Logs getContactHostRole() of the same first element, after the fixed prefix "MobileGuest
        // contact title::".
        Logging.d(NetworkUtil.LOG_TAG, "MobileGuest contact title::"+((MobileGuestCasinoContactVo) result.get(0)).getContactHostRole());
        // API 11 and above use DUAL_THREAD_EXECUTOR; older releases use SINGLE_THREAD_EXECUTOR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NetworkUtil.DUAL_THREAD_EXECUTOR.execute(task);
        } else {
            NetworkUtil.SINGLE_THREAD_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onError(Exception e) {
        NetworkUtil.showToastAndNotify(e, NotificationCenter.NotificationType.REFERSH_GUEST_CASINO_CONTACT);
    }
}
